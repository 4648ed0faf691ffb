/*
 * Holds six whole-number figures for a user profile summary: calories, training count, average
 * speed, duration, average pulse and distance. Gson maps them to and from JSON using the
 * @SerializedName keys. Each getter and setter reads or writes one field with no checks or
 * conversion.
 */
package com.lorrera.lorrera.Model.Models.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Summary {

    @SerializedName("totalCalories")
    @Expose
    private Integer totalCalories;
    @SerializedName("trainingCount")
    @Expose
    private Integer trainingCount;
    @SerializedName("averageSpeed")
    @Expose
    private Integer averageSpeed;
    @SerializedName("totalDuration")
    @Expose
    private Integer totalDuration;
    @SerializedName("avgPulse")
    @Expose
    private Integer avgPulse;
    @SerializedName("totalDistance")
    @Expose
    private Integer totalDistance;

    /**
     * 
     * @return
     *     The totalCalories
     */
    public Integer getTotalCalories() {
        // Returns null if the JSON had no totalCalories key and no setter ran. Unboxing it into an
        // int would then throw NullPointerException, and the same holds for the other getters.
        return totalCalories;
    }

    /**
     * 
     * @param totalCalories
     *     The totalCalories
     */
    public void setTotalCalories(Integer totalCalories) {
        // Accepts null, which Gson omits on serialization unless it is set to serialize nulls.
        this.totalCalories = totalCalories;
    }

    /**
     * 
     * @return
     *     The trainingCount
     */
    public Integer getTrainingCount() {
        return trainingCount;
    }

    /**
     * 
     * @param trainingCount
     *     The trainingCount
     */
    public void setTrainingCount(Integer trainingCount) {
        this.trainingCount = trainingCount;
    }

    /**
     * 
     * @return
     *     The averageSpeed
     */
    public Integer getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * 
     * @param averageSpeed
     *     The averageSpeed
     */
    public void setAverageSpeed(Integer averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    /**
     * 
     * @return
     *     The totalDuration
     */
    public Integer getTotalDuration() {
        return totalDuration;
    }

    /**
     * 
     * @param totalDuration
     *     The totalDuration
     */
    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * 
     * @return
     *     The avgPulse
     */
    public Integer getAvgPulse() {
        return avgPulse;
    }

    /**
     * 
     * @param avgPulse
     *     The avgPulse
     */
    public void setAvgPulse(Integer avgPulse) {
        this.avgPulse = avgPulse;
    }

    /**
     * 
     * @return
     *     The totalDistance
     */
    public Integer getTotalDistance() {
        return totalDistance;
    }

    /**
     * 
     * @param totalDistance
     *     The totalDistance
     */
    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

}
