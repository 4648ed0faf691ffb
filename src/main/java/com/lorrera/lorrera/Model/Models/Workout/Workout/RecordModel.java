/*
 * Describes one workout: a Calendar start time, a WorkoutTypeParam type, distance, calories,
 * duration, pulse and pace totals, and a list of LapModel entries. Fields have package access and
 * are filled by the full constructor or the setters. Getters hand out the stored Calendar and list
 * themselves.
 */
package com.lorrera.lorrera.Model.Models.Workout.Workout;

import com.lorrera.lorrera.Model.Models.Workout.Type.WorkoutTypeParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordModel {

    Calendar date_time;
    WorkoutTypeParam workout_type;
    int distance;
    int calories;
    int duration_sec;
    int pulse;
    int pace_sec;
    /**
     * Starts as an empty ArrayList, so getLap on a no-arg instance returns an empty list rather
     * than null. The full constructor and setLap replace it with whatever is passed, including
     * null.
     */
    List<LapModel> lap = new ArrayList<>();

    /**
     * Leaves date_time and workout_type null and the numbers 0.
     */
    public RecordModel(){

    }

    public RecordModel(Calendar date_time, WorkoutTypeParam workout_type, int distance, int calories, int duration_sec,
            int pulse, int pace_sec, List<LapModel> lap) {
        this.date_time = date_time;
        this.workout_type = workout_type;
        this.distance = distance;
        this.calories = calories;
        this.duration_sec = duration_sec;
        this.pulse = pulse;
        this.pace_sec = pace_sec;
        // Keeps the caller's list object, so later changes to that list show up in this record.
        this.lap = lap;
    }

    /**
     * Returns the stored Calendar, so changing it changes this record's time.
     */
    public Calendar getDate_time() {
        return date_time;
    }

    public Date getDate_timeAsDate(){
        // Throws NullPointerException if date_time was never set, as after the no-arg constructor.
        return date_time.getTime();
    }

    public void setDate_time(Calendar date_time) {
        this.date_time = date_time;
    }

    public WorkoutTypeParam getWorkout_type() {
        return workout_type;
    }

    public void setWorkout_type(WorkoutTypeParam workout_type) {
        this.workout_type = workout_type;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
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

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getPace_sec() {
        return pace_sec;
    }

    public void setPace_sec(int pace_sec) {
        this.pace_sec = pace_sec;
    }

    /**
     * Returns the stored list, so a caller adding laps changes this record.
     */
    public List<LapModel> getLap() {
        return lap;
    }

    public void setLap(List<LapModel> lap) {
        this.lap = lap;
    }
}
