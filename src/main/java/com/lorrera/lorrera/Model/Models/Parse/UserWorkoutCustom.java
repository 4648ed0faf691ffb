/*
 * Holds a user's custom workout entry as a Parse object: a workout type with two integer
 * parameters, its position in the user's list, the owning user pointer and a deletedAt date.
 * Getters cast the raw column values and return null for unset columns. Setters write locally
 * until the object is saved.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName(UserWorkoutCustom.PARSE_CLASS_NAME)
public class UserWorkoutCustom extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserWorkoutCustom";

    /**
     * deletedAt is an ordinary column here, and nothing in this class filters on it, so readers
     * decide what a set date means.
     */
    public java.util.Date getDeletedAt() {
        return (java.util.Date) get("deletedAt");
    }
    public Integer getPositionOnList() {
        return (Integer) get("positionOnList");
    }
    public ParseUser getUserId() {
        return (ParseUser) get("userId");
    }
    public Integer getWorkoutParamFirst() {
        return (Integer) get("workoutParamFirst");
    }
    public Integer getWorkoutParamSecond() {
        return (Integer) get("workoutParamSecond");
    }
    public Integer getWorkoutType() {
        return (Integer) get("workoutType");
    }


    public void setDeletedAt(java.util.Date param) {
        put("deletedAt", param);
    }
    public void setPositionOnList(Integer param) {
        put("positionOnList", param);
    }
    public void setUserId(ParseUser param) {
        put("userId", param);
    }
    public void setWorkoutParamFirst(Integer param) {
        put("workoutParamFirst", param);
    }
    public void setWorkoutParamSecond(Integer param) {
        put("workoutParamSecond", param);
    }
    public void setWorkoutType(Integer param) {
        put("workoutType", param);
    }

}
