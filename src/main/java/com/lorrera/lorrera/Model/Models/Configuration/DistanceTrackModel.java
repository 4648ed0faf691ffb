/*
 * Holds distance-tracking settings as three ints, unit, scaling and scaling_frac, with getters and
 * setters and no range checks.
 */
package com.lorrera.lorrera.Model.Models.Configuration;

public class DistanceTrackModel {
    private int unit;
    private int scaling;
    private int scaling_frac;

    /**
     * All three fields start at 0.
     */
    public DistanceTrackModel() {
    }

    public DistanceTrackModel(int unit, int scaling, int scaling_frac) {
        this.unit = unit;
        this.scaling = scaling;
        this.scaling_frac = scaling_frac;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getScaling() {
        return scaling;
    }

    public void setScaling(int scaling) {
        this.scaling = scaling;
    }

    public int getScaling_frac() {
        return scaling_frac;
    }

    public void setScaling_frac(int scaling_frac) {
        this.scaling_frac = scaling_frac;

    }
}
