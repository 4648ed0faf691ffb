/*
 * Declares this service's token exchange as a form-encoded Retrofit POST with the same five fields
 * as the RunKeeper call. It also carries an Api-Key header fixed by annotation, so every request
 * sends that header value unchanged.
 */
package com.lorrera.lorrera.Utils.Integration.underArmour;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface UnderArmourAPIService {

    /**
     * Exchanges an authorization code for an access token.
     **/
    @FormUrlEncoded
    @Headers("Api-Key: YOUR_API_KEY")
    @POST("/v7.1/oauth2/access_token/")
    Call<UnderArmourTokenResponse> getToken(@Field("grant_type") String grantType,
                                            @Field("code") String code,
                                            @Field("client_id")String client_id,
                                            @Field("client_secret")String client_secret,
                                            @Field("redirect_uri")String callback_url);
}
