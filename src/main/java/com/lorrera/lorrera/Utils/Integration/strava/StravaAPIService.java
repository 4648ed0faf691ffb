/*
 * Declares the Strava token exchange as a Retrofit POST. It sends the client id, secret and code
 * as URL query parameters rather than as a form body, and sends no grant type or redirect field.
 */
package com.lorrera.lorrera.Utils.Integration.strava;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Query;

public interface StravaAPIService {

    /**
     * Exchanges an authorization code for an access token.
     **/
    @POST("/oauth/token")
    Call<StravaTokenResponse> getToken(@Query("client_id") String client_id,
                                       @Query("client_secret") String client_secret,
                                       @Query("code") String code);
}
