package com.lorrera.lorrera.Model.Models.Workout.Type;

/**
 * This holds the swim time of one swim-for-a-given-time workout type, as minutes and seconds.
 */
public class SetTimeSwimModel {
    private int type;
    private int seconds;
    /**
     * Minutes and seconds are separate ints that start at 0. Nothing keeps seconds below 60 or
     * carries them over.
     */
    private int minutes;

    public SetTimeSwimModel(){}

    public void setType(int type) {
        this.type = type;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

}
