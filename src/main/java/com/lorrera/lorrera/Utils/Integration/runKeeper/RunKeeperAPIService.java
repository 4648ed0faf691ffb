/*
 * Declares the RunKeeper token exchange as a Retrofit call. It is a form-encoded POST whose five
 * fields carry the grant type, the code, the client credentials and the redirect address. The path
 * resolves against the Retrofit instance's base URL, and the returned Call does nothing until it
 * is executed or enqueued.
 */
package com.lorrera.lorrera.Utils.Integration.runKeeper;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RunKeeperAPIService {

    /**
     * Exchanges an authorization code for an access token.
     **/
    @FormUrlEncoded
    @POST("/apps/token")
    Call<RunKeeperTokenResponse> getToken(@Field("grant_type") String grantType,
                                          @Field("code") String code,
                                          @Field("client_id")String client_id,
                                          @Field("client_secret")String client_secret,
                                          @Field("redirect_uri")String callback_url);
}
