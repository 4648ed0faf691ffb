/*
 * Records a follow link between two users in Parse: userId points to one user, followUserId points
 * to the other, and followState holds a stored integer for that link. Each accessor maps to one
 * column key given as a literal string.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName(UserLeaderboard.PARSE_CLASS_NAME)
public class UserLeaderboard extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserLeaderboard";

    public Integer getFollowState() {
        return (Integer) get("followState");
    }
    public ParseUser getFollowUserId() {
        return (ParseUser) get("followUserId");
    }
    public ParseUser getUserId() {
        return (ParseUser) get("userId");
    }
    public void setFollowState(Integer param) {
        put("followState", param);
    }
    public void setFollowUserId(ParseUser param) {
        put("followUserId", param);
    }
    public void setUserId(ParseUser param) {
        put("userId", param);
    }


}
