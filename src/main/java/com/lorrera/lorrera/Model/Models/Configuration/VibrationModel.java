/*
 * Holds vibration settings as a Flag named falgs and an int pace_percentage, kept as given with no
 * range check.
 */
package com.lorrera.lorrera.Model.Models.Configuration;

public class VibrationModel {
    /**
     * Both fields are package-private, so classes in this package can read and write them directly
     * and bypass the setters.
     */
    Flag falgs;
    int pace_percentage;

    public VibrationModel() {

    }

    public VibrationModel(Flag falgs, int pace_percentage) {
        this.falgs = falgs;
        this.pace_percentage = pace_percentage;

    }

    public Flag getFalgs() {
        return falgs;
    }

    public void setFalgs(Flag falgs) {
        this.falgs = falgs;
    }

    public int getPace_percentage() {
        return pace_percentage;
    }

    public void setPace_percentage(int pace_percentage) {
        this.pace_percentage = pace_percentage;
    }
}
