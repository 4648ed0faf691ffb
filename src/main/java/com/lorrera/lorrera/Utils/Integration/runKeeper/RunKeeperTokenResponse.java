/*
 * Gson fills the two fields by reflection from the snake_case keys of the JSON reply.
 */
package com.lorrera.lorrera.Utils.Integration.runKeeper;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the OAuth token reply of RunKeeperAPIService.getToken.
 */
public class RunKeeperTokenResponse {

    /**
     * A key missing from the reply leaves its field, and its getter, null.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
