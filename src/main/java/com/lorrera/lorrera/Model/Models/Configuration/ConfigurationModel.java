/*
 * Groups the settings parts into one mutable holder: calorie tracking, date and time, distance
 * tracking, vibration and an int dailyWatch. Nothing is copied or validated. Each getter returns
 * the same object that was passed in, so changes made through it show up in this model.
 */
package com.lorrera.lorrera.Model.Models.Configuration;

public class ConfigurationModel {
    private CaloriesTrackModel caloriesTrack;
    private DateTimeModel dateTime;
    private DistanceTrackModel distanceTrack;
    private VibrationModel vibrationModel;
    private int dailyWatch;

    /**
     * Leaves every object field null and dailyWatch at 0, so callers must set the parts before
     * reading them.
     */
    public ConfigurationModel() {

    }

    /**
     * Stores each argument as given, null included.
     */
    public ConfigurationModel(CaloriesTrackModel caloriesTrack, DateTimeModel dateTime, DistanceTrackModel distanceTrack, VibrationModel vibrationModel, int dailyWatch) {
        this.caloriesTrack = caloriesTrack;
        this.dateTime = dateTime;
        this.distanceTrack = distanceTrack;
        this.vibrationModel = vibrationModel;
        this.dailyWatch = dailyWatch;
    }

    public CaloriesTrackModel getCaloriesTrack() {
        return caloriesTrack;
    }

    public void setCaloriesTrack(CaloriesTrackModel caloriesTrack) {
        this.caloriesTrack = caloriesTrack;
    }

    public DateTimeModel getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTimeModel dateTime) {
        this.dateTime = dateTime;
    }

    public DistanceTrackModel getDistanceTrack() {
        return distanceTrack;
    }

    public void setDistanceTrack(DistanceTrackModel distanceTrack) {
        this.distanceTrack = distanceTrack;
    }

    public VibrationModel getVibrationModel() {
        return vibrationModel;
    }

    public void setVibrationModel(VibrationModel vibrationModel) {
        this.vibrationModel = vibrationModel;
    }

    public int getDailyWatch() {
        return dailyWatch;
    }

    public void setDailyWatch(int dailyWatch) {
        this.dailyWatch = dailyWatch;
    }
}
