/*
 * Parse-backed achievement entry. It links a user and a UserHistory record to an achievement type
 * string and an integer value, each read and written by key.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("UserAchievements")
public class UserAchievements extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserAchievements";

    public UserAchievements() {
    }

    public String getAchieType() {
        return (String) this.get("achieType");
    }

    public Integer getAchieValue() {
        // The value is cast to Integer, so the stored achieveValue must be an integer, which is
        // the type setAchieValue writes.
        return (Integer) this.get("achieValue");
    }

    public UserHistory getHistoryId() {
        return (UserHistory) this.get("historyId");
    }

    public ParseUser getUserId() {
        return (ParseUser) this.get("userId");
    }

    public void setAchieType(String achieType) {
        this.put("achieType", achieType);
    }

    public void setAchieValue(Integer achieValue) {
        this.put("achieValue", achieValue);
    }

    public void setHistoryId(UserHistory historyId) {
        this.put("historyId", historyId);
    }

    public void setUserId(ParseUser userId) {
        this.put("userId", userId);
    }
}
