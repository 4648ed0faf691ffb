/*
 * Mirrors a JSON achievements summary for Gson. It holds overall totals (workout count, distance
 * with its unit, calories, time, average heart rate and pace) and a Records block of personal
 * bests. Records holds five entries, each a Record subclass carrying date, value, id and unit, and
 * FastestPace adds distance scaling fields and its own unit. The @Expose marks matter only when
 * Gson is built to require them. Every nested type is an inner (non-static) class, so creating one
 * directly in Java needs an enclosing AchievementsRes instance.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.google.gson.annotations.Expose;

public class AchievementsRes {

    /**
     * Totals are boxed Integers, so a key missing from the JSON stays null rather than 0. Callers
     * that unbox them must check for null first.
     */
    @Expose
    private Integer workoutNo;
    @Expose
    private Integer distance;
    /**
     * Integer code paired with distance. This class does not map codes to units, so any conversion
     * is left to callers.
     */
    @Expose
    private Integer distanceUnit;
    @Expose
    private Integer calories;
    @Expose
    private Integer time;
    @Expose
    private Integer avgHeartRate;
    @Expose
    private Integer avgPace;
    /**
     * Nested personal-best block. It is null when the JSON has no records object.
     */
    @Expose
    private Records records;

    /**
     * 
     * @return
     *     The workoutNo
     */
    public Integer getWorkoutNo() {
        return workoutNo;
    }

    /**
     * 
     * @param workoutNo
     *     The workoutNo
     */
    public void setWorkoutNo(Integer workoutNo) {
        this.workoutNo = workoutNo;
    }

    /**
     * 
     * @return
     *     The distance
     */
    public Integer getDistance() {
        return distance;
    }

    /**
     * 
     * @param distance
     *     The distance
     */
    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    /**
     * 
     * @return
     *     The calories
     */
    public Integer getCalories() {
        return calories;
    }

    /**
     * 
     * @param calories
     *     The calories
     */
    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    /**
     * 
     * @return
     *     The time
     */
    public Integer getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(Integer time) {
        this.time = time;
    }

    /**
     * 
     * @return
     *     The avgHeartRate
     */
    public Integer getAvgHeartRate() {
        return avgHeartRate;
    }

    /**
     * 
     * @param avgHeartRate
     *     The avgHeartRate
     */
    public void setAvgHeartRate(Integer avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * 
     * @return
     *     The avgPace
     */
    public Integer getAvgPace() {
        return avgPace;
    }

    /**
     * 
     * @param avgPace
     *     The avgPace
     */
    public void setAvgPace(Integer avgPace) {
        this.avgPace = avgPace;
    }

    /**
     * 
     * @return
     *     The records
     */
    public Records getRecords() {
        return records;
    }

    /**
     * 
     * @param records
     *     The records
     */
    public void setRecords(Records records) {
        this.records = records;
    }

    /**
     *
     * @return
     *     The distanceUnit
     */
    public Integer getDistanceUnit() {
        return distanceUnit;
    }

    /**
     *
     * @param distanceUnit
     *     The distanceUnit
     */
    public void setDistanceUnit(Integer distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * Groups one Record per kind of best. Each field has its own declared type, and Gson builds
     * the class named by that declared field type, even though four of these types add nothing to
     * Record.
     */
    public class Records {

        @Expose
        private HighestPulse highestPulse;
        @Expose
        private LongestDistance longestDistance;
        @Expose
        private MostCalories mostCalories;
        @Expose
        private FastestPace fastestPace;
        @Expose
        private LongestTraining longestTraining;

        /**
         * 
         * @return
         *     The longestDistance
         */
        public LongestDistance getLongestDistance() {
            return longestDistance;
        }

        /**
         * 
         * @param longestDistance
         *     The longestDistance
         */
        public void setLongestDistance(LongestDistance longestDistance) {
            this.longestDistance = longestDistance;
        }

        /**
         * 
         * @return
         *     The mostCalories
         */
        public MostCalories getMostCalories() {
            return mostCalories;
        }

        /**
         * 
         * @param mostCalories
         *     The mostCalories
         */
        public void setMostCalories(MostCalories mostCalories) {
            this.mostCalories = mostCalories;
        }

        /**
         * 
         * @return
         *     The highestPulse
         */
        public HighestPulse getHighestPulse() {
            return highestPulse;
        }

        /**
         * 
         * @param highestPulse
         *     The highestPulse
         */
        public void setHighestPulse(HighestPulse highestPulse) {
            this.highestPulse = highestPulse;
        }

        /**
         * 
         * @return
         *     The fastestPace
         */
        public FastestPace getFastestPace() {
            return fastestPace;
        }

        /**
         * 
         * @param fastestPace
         *     The fastestPace
         */
        public void setFastestPace(FastestPace fastestPace) {
            this.fastestPace = fastestPace;
        }

        /**
         * 
         * @return
         *     The longestTraining
         */
        public LongestTraining getLongestTraining() {
            return longestTraining;
        }

        /**
         * 
         * @param longestTraining
         *     The longestTraining
         */
        public void setLongestTraining(LongestTraining longestTraining) {
            this.longestTraining = longestTraining;
        }

    }

    /**
     * Has no members of its own. It is a distinct type only for the longestDistance field, and the
     * same holds for MostCalories, HighestPulse and LongestTraining.
     */
    public class LongestDistance extends Record {

    }

    public class MostCalories extends Record {

    }

    public class HighestPulse extends Record {

    }

    /**
     * Besides Record's date, value, id and unit, it carries a whole and a fractional distance
     * scaling and its own distanceUnit. These are the same three names DeviceConfig stores for a
     * device.
     */
    public class FastestPace extends Record {

        @Expose
        private Integer distanceScaling;
        @Expose
        private Integer distanceScalingFrac;

        @Expose
        private Integer distanceUnit;

        /**
         *
         * @return
         *     The distanceScaling
         */
        public Integer getDistanceScaling() {
            return distanceScaling;
        }

        /**
         *
         * @param distanceScaling
         *     The distanceScaling
         */
        public void setDistanceScaling(Integer distanceScaling) {
            this.distanceScaling = distanceScaling;
        }

        /**
         *
         * @return
         *     The distanceScalingFrac
         */
        public Integer getDistanceScalingFrac() {
            return distanceScalingFrac;
        }

        /**
         *
         * @param distanceScalingFrac
         *     The distanceScalingFrac
         */
        public void setDistanceScalingFrac(Integer distanceScalingFrac) {
            this.distanceScalingFrac = distanceScalingFrac;
        }

        /**
         *
         * @return
         *     The distanceUnit
         */
        public Integer getDistanceUnit() {
            return distanceUnit;
        }

        /**
         *
         * @param distanceUnit
         *     The distanceUnit
         */
        public void setDistanceUnit(Integer distanceUnit) {
            this.distanceUnit = distanceUnit;
        }

    }

    public class LongestTraining extends Record {

    }

    /**
     * Base for every personal best. The date stays as the raw JSON string, and value is a Double,
     * so fractional bests survive parsing. The fields are public and also have accessors, so code
     * may reach them either way.
     */
    public class Record {

        @Expose
        public String date;
        @Expose
        public Double value;
        @Expose
        public String id;
        @Expose
        public Integer unit;

        public boolean newAchiev;

        /**
         *
         * @return
         *     The unit
         */
        public Integer getUnit() {
            return unit;
        }

        /**
         *
         * @param unit
         *     The unit
         */
        public void setUnit(Integer unit) {
            this.unit = unit;
        }

        /**
         * 
         * @return
         *     The date
         */
        public String getDate() {
            return date;
        }

        /**
         * 
         * @param date
         *     The date
         */
        public void setDate(String date) {
            this.date = date;
        }

        /**
         * 
         * @return
         *     The value
         */
        public Double getValue() {
            return value;
        }

        /**
         * 
         * @param value
         *     The value
         */
        public void setValue(Double value) {
            this.value = value;
        }

        /**
         * 
         * @return
         *     The id
         */
        public String getId() {
            return id;
        }

        /**
         * 
         * @param id
         *     The id
         */
        public void setId(String id) {
            this.id = id;
        }

    }

}
