package com.lorrera.lorrera.Model.Models.Workout.Type;

/**
 * This holds the target pace of one keep-pace workout type, as minutes and seconds.
 */
public class KeepPaceModel {
    private int type;
    private int seconds;
    /**
     * Seconds are not normalised. Nothing keeps them below 60 or carries them into minutes.
     */
    private int minutes;

    public KeepPaceModel(){}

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
