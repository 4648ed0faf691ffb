/*
 * Keeps a user's entry for a built-in workout type as a Parse object, storing its list position
 * and a visible flag alongside the owning user pointer. Each accessor reads or writes one literal
 * column key, and the Boolean and Integer getters return null while a column is unset.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName(UserWorkoutDefault.PARSE_CLASS_NAME)
public class UserWorkoutDefault extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserWorkoutDefault";

    public Integer getPositionOnList() {
        return (Integer) get("positionOnList");
    }
    public ParseUser getUserId() {
        return (ParseUser) get("userId");
    }
    public Boolean getVisible() {
        return (Boolean) get("visible");
    }
    public Integer getWorkoutType() {
        return (Integer) get("workoutType");
    }

    public void setPositionOnList(Integer param) {
        put("positionOnList", param);
    }
    public void setUserId(ParseUser param) {
        put("userId", param);
    }
    public void setVisible(Boolean param) {
        put("visible", param);
    }
    public void setWorkoutType(Integer param) {
        put("workoutType", param);
    }

}
