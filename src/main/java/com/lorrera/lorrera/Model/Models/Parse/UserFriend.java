/*
 * Parse-backed friendship link from one user to another, stored under the userId and userFriendId
 * keys.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("UserFriend")
public class UserFriend extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserFriend";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_FRIEND_ID = "userFriendId";

    public UserFriend() {
    }

    public void setUserId(ParseUser userId) {
        this.put(FIELD_USER_ID, userId);
    }

    public void setUserFriendId(ParseUser userFriendId) {
        this.put(FIELD_FRIEND_ID, userFriendId);
    }

    public ParseUser getUserId() {
        return (ParseUser) this.get(FIELD_USER_ID);
    }

    public String getFriendUserId() {
        // Returns only the friend's objectId, so the friend pointer must be set, or this throws
        // NullPointerException.
        return ((ParseUser)this.get(FIELD_FRIEND_ID)).getObjectId();
    }
}
