/*
 * Stores one user's link to an outside app as a Parse object: the app name, the owning user,
 * active and integrated flags, and a configuration JSON object. Setters put values locally until
 * the object is saved, and getters read them back by the FIELD_ keys, which must match the server
 * columns. The token and refresh-token keys have constants but no accessors in this class.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;

@ParseClassName(UserIntegrations.PARSE_CLASS_NAME)
public class UserIntegrations extends ParseObject {
    public static final String PARSE_CLASS_NAME = "UserIntegrations";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_SOCIAL_APP_CONFIGURATION = "appConf";
    public static final String FIELD_APP_NAME = "appName";
    public static final String FIELD_IS_ACTIVE = "isActive";
    public static final String FIELD_IS_INTEGRATED = "isIntegrated";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_REFRESH_TOKEN = "refresh_token";
    
    public void setSocialAppName(String appName) {
        put(FIELD_APP_NAME, appName);
    }

    public void setUserId(ParseUser param) {
        put(FIELD_USER_ID, param);
    }

    public void setIsActive(boolean isActive) {
        put(FIELD_IS_ACTIVE, isActive);
    }


    public void setIsIntegrated(boolean isIntegrated) {
        put(FIELD_IS_INTEGRATED, isIntegrated);
    }


    public void setSocialAppConf(JSONObject socialAppConf) {
        put(FIELD_SOCIAL_APP_CONFIGURATION, socialAppConf);
    }

    public String getSocialAppName() {
        return (String) get(FIELD_APP_NAME);
    }

    public ParseUser getUserId() {
        return (ParseUser) get(FIELD_USER_ID);
    }


    /**
     * The cast unboxes to a primitive, so the column must be set, because a missing value makes
     * the unboxing throw NullPointerException.
     */
    public boolean getIsActive() {
        return (boolean) get(FIELD_IS_ACTIVE);
    }


    public boolean getIsIntegrated() {
        return (boolean) get(FIELD_IS_INTEGRATED);
    }


    /**
     * A fetched record holds the stored object as a map; getJSONObject gives it back as JSON.
     */
    public JSONObject getSocialAppConf() {
        return getJSONObject(FIELD_SOCIAL_APP_CONFIGURATION);
    }
}
