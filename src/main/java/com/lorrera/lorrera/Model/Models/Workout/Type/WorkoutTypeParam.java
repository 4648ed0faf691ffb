/*
 * Gson-exposed triple of a type code with low and high parameter bounds.
 */
package com.lorrera.lorrera.Model.Models.Workout.Type;

import com.google.gson.annotations.Expose;

public class WorkoutTypeParam {

    @Expose
    private int paramHigh;
    @Expose
    private int paramLow;
    @Expose
    private int type;

    /**
     * Arguments come in the order type, low, high, unlike the field order high, low, type.
     * Swapping the last two would invert the bounds.
     */
    public WorkoutTypeParam(int type, int paramLow, int paramHigh){
        this.paramHigh = paramHigh;
        this.paramLow = paramLow;
        this.type = type;
    }

    /**
     * Leaves all three ints at 0.
     */
    public WorkoutTypeParam(){

    }

    public int getParamHigh() {
        return paramHigh;
    }

    public void setParamHigh(int paramHigh) {
        this.paramHigh = paramHigh;
    }

    public int getParamLow() {
        return paramLow;
    }

    public void setParamLow(int paramLow) {
        this.paramLow = paramLow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
