/*
 * Mutable record of one lap: lap number, a last-lap flag, minimum, average and maximum pulse,
 * calories and duration in seconds. Values are set through the full constructor or the setters and
 * are never validated.
 */
package com.lorrera.lorrera.Model.Models.Workout.Workout;

public class LapModel {
    /**
     * Fields have package access, so classes in this package can read and write them without the
     * accessors.
     */
    int lap_number;
    boolean last_lap;
    int pulse_min;
    int pulse_avg;
    int pulse_max;
    int calories;
    int duration_sec;

    /**
     * Leaves every number at 0 and last_lap false.
     */
    public LapModel(){

    }

    /**
     * No relation among pulse_min, pulse_avg and pulse_max is enforced, nor between lap_number and
     * last_lap.
     */
    public LapModel(int lap_number, boolean last_lap, int pulse_min, int pulse_avg, int pulse_max, int calories, int duration_sec){
        this.lap_number = lap_number;
        this.last_lap = last_lap;
        this.pulse_min = pulse_min;
        this.pulse_avg = pulse_avg;
        this.pulse_max = pulse_max;
        this.calories = calories;
        this.duration_sec = duration_sec;
    }

    /**
     * Uses the is-prefix getter form because the field is a boolean.
     */
    public boolean isLast_lap() {
        return last_lap;
    }

    public void setLast_lap(boolean last_lap) {
        this.last_lap = last_lap;
    }

    public int getLap_number() {
        return lap_number;
    }

    public void setLap_number(int lap_number) {
        this.lap_number = lap_number;
    }

    public int getPulse_min() {
        return pulse_min;
    }

    public void setPulse_min(int pulse_min) {
        this.pulse_min = pulse_min;
    }

    public int getPulse_avg() {
        return pulse_avg;
    }

    public void setPulse_avg(int pulse_avg) {
        this.pulse_avg = pulse_avg;
    }

    public int getPulse_max() {
        return pulse_max;
    }

    public void setPulse_max(int pulse_max) {
        this.pulse_max = pulse_max;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration_sec() {
        return duration_sec;
    }

    public void setDuration_sec(int duration_sec) {
        this.duration_sec = duration_sec;
    }
}
