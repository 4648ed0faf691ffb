/*
 * Plain mutable holder of a type code and a low and a high heart-rate bound, stored exactly as
 * given.
 */
package com.lorrera.lorrera.Model.Models.Workout.Type;

public class KeepHeartRateModel {
    private int type;
    private int hr_low;
    private int hr_high;

    /**
     * Leaves type, hr_low and hr_high at 0.
     */
    public KeepHeartRateModel(){}

    /**
     * Values are stored as passed, with no check that hr_low is at most hr_high.
     */
    public KeepHeartRateModel(int type, int hr_low, int hr_high){
        this.type = type;
        this.hr_low = hr_low;
        this.hr_high = hr_high;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHr_low() {
        return hr_low;
    }

    public void setHr_low(int hr_low) {
        this.hr_low = hr_low;
    }

    public int getHr_high() {
        return hr_high;
    }

    public void setHr_high(int hr_high) {
        this.hr_high = hr_high;
    }

}
