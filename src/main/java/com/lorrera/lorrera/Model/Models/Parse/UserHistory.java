/*
 * Maps one stored workout record to the Parse class named by PARSE_CLASS_NAME and gives typed
 * getters and setters over ParseObject's key-value store. Each getter reads a key with get and
 * casts the result. Each setter writes with put, which changes only the local copy until the
 * object is saved through ParseObject's save methods. The FIELD_ constants are the exact server
 * column names and are public, so queries can filter and sort on the same keys the accessors use.
 * The owning user is kept as a ParseUser pointer.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * The annotation ties this subclass to the server class, so queries return UserHistory instances
 * only after the subclass is registered with Parse.
 */
@ParseClassName(UserHistory.PARSE_CLASS_NAME)
public class UserHistory extends ParseObject {
    public static final String PARSE_CLASS_NAME = "UserHistory";
    public static final String FIELD_CALORIES = "dataCalories";
    public static final String FIELD_DELETED_AT = "deletedAt";
    public static final String FIELD_PULSE_AVG = "dataPulseAvg";
    public static final String FIELD_VOUTOFPACE =  "vOutOfPacePercent";
    public static final String FIELD_STARTED_AT = "workoutStartedAt";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_WORKOUT_TYPE = "workoutType";
    public static final String FIELD_WORKOUT_PARAM_FIRST = "workoutParamFirst";
    public static final String FIELD_WORKOUT_PARAM_SECOND = "workoutParamSecond";

    public static final String FIELD_NOTE = "note";

    public static final String FIELD_DURATION = "dataDuration";
    public static final String FIELD_PACE_AVG = "dataPaceAvg";
    public static final String FIELD_DISTANCE_TOTAL = "dataDistanceTotal";
    public static final String FIELD_DISTANCE_SCALING = "dataDistanceScaling";
    public static final String FIELD_DISTANCE_SCALING_FRAC = "dataDistanceScalingFrac";
    public static final String FIELD_DISTANCE_UNIT = "dataDistanceUnit";


    /**
     * Casting null gives null, so an unset column returns null rather than zero, and callers that
     * unbox the result must check for null first.
     */
    public Integer getDataCalories() {
        return (Integer) get(FIELD_CALORIES);
    }
    public Integer getDataDistanceScaling() {
        return (Integer) get(FIELD_DISTANCE_SCALING);
    }
    public Integer getDataDistanceScalingFrac() {
        return (Integer) get(FIELD_DISTANCE_SCALING_FRAC);
    }
    public Integer getDataDistanceTotal() {
        return (Integer) get(FIELD_DISTANCE_TOTAL);
    }
    public Integer getDataDistanceUnit() {
        return (Integer) get(FIELD_DISTANCE_UNIT);
    }
    public Integer getDataDuration() {
        return (Integer) get(FIELD_DURATION);
    }
    public Integer getDataPaceAvg() {
        return (Integer) get(FIELD_PACE_AVG);
    }
    public Integer getDataPulseAvg() {
        return (Integer) get(FIELD_PULSE_AVG);
    }
    /**
     * deletedAt is an ordinary column of this class, separate from Parse's built-in createdAt and
     * updatedAt, and it reads as null until a date is put.
     */
    public java.util.Date getDeletedAt() {
        return (java.util.Date) get(FIELD_DELETED_AT);
    }
    public String getNote() {
        return (String) get(FIELD_NOTE);
    }
    /**
     * Returns the stored user pointer. Unless the record was fetched with this key included, the
     * user object carries only its objectId, and reading its other fields fails.
     */
    public ParseUser getUserId() {
        return (ParseUser) get(FIELD_USER_ID);
    }
    public Integer getWorkoutParamFirst() {
        return (Integer) get(FIELD_WORKOUT_PARAM_FIRST);
    }
    public Integer getWorkoutParamSecond() {
        return (Integer) get(FIELD_WORKOUT_PARAM_SECOND);
    }
    public Integer getVOutOfPacePercent() {
        return (Integer) get(FIELD_VOUTOFPACE);
    }
    public java.util.Date getWorkoutStartedAt() {
        return (java.util.Date) get(FIELD_STARTED_AT);
    }
    public Integer getWorkoutType() {
        return (Integer) get(FIELD_WORKOUT_TYPE);
    }

    /**
     * Setters change only local state, and the value reaches the server when the object is saved.
     * A second put on the same key before saving replaces the first.
     */
    public void setDataCalories(Integer param) {
        put(FIELD_CALORIES, param);
    }
    public void setDataDistanceScaling(Integer param) {
        put(FIELD_DISTANCE_SCALING, param);
    }
    public void setDataDistanceScalingFrac(Integer param) { put(FIELD_DISTANCE_SCALING_FRAC, param); }
    public void setDataDistanceTotal(Integer param) { put(FIELD_DISTANCE_TOTAL, param); }
    public void setDataDistanceUnit(Integer param) { put(FIELD_DISTANCE_UNIT, param); }
    public void setDataDuration(Integer param) { put(FIELD_DURATION, param); }
    public void setDataPaceAvg(Integer param) { put(FIELD_PACE_AVG, param); }
    public void setDataPulseAvg(Integer param) { put(FIELD_PULSE_AVG, param); }
    public void setDeletedAt(java.util.Date param) {
        put(FIELD_DELETED_AT, param);
    }
    public void setNote(String param) {
        put(FIELD_NOTE, param);
    }
    public void setUserId(ParseUser param) {
        put(FIELD_USER_ID, param);
    }
    public void setWorkoutParamFirst(Integer param) {
        put(FIELD_WORKOUT_PARAM_FIRST, param);
    }
    public void setWorkoutParamSecond(Integer param) {
        put(FIELD_WORKOUT_PARAM_SECOND, param);
    }
    public void setVOutOfPacePercent(Integer param) {
        put(FIELD_VOUTOFPACE, param);
    }
    public void setWorkoutStartedAt(java.util.Date param) {
        put(FIELD_STARTED_AT, param);
    }
    public void setWorkoutType(Integer workoutType) {
        put(FIELD_WORKOUT_TYPE, workoutType);
    }
}
