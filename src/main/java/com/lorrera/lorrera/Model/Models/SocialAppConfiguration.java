/*
 * Holds a token and a refresh_token and turns them into a JSON object that leaves out any value
 * that is an empty string.
 */
package com.lorrera.lorrera.Model.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAppConfiguration {
    private String token;
    private String refresh_token;


    public SocialAppConfiguration(String token, String refresh_token) {
        this.token = token;
        this.refresh_token = refresh_token;
    }


    public JSONObject toJson() {
        JSONObject params = new JSONObject();
        try {
            // null passes this check. JSONObject.put with a null value removes the key, so a null
            // token is also left out of the result.
            if (!"".equals(refresh_token)){
                params.put("refresh_token", refresh_token);
            }
            if (!"".equals(token)){
                params.put("token", token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
