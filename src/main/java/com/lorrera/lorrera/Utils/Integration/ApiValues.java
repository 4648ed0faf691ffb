/*
 * Fixed OAuth settings for three fitness services. For each service it holds an API base address,
 * an authorization page template, a callback address, the name of the callback code key and a
 * grant type. AppParms.getAUTH_URL fills each template, passing the client id first and the
 * callback address second.
 */
package com.lorrera.lorrera.Utils.Integration;

public class ApiValues {
    public static final String STRAVA_API_URL = "https://www.strava.com";
    /**
     * Besides its two slots, the template fixes the requested scope and the state value, and it
     * forces the approval prompt on every visit.
     */
    public static final String STRAVA_AUTH_URL = "https://www.strava.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s&scope=write&state=mystate&approval_prompt=force";
    public static final String STRAVA_CALLBACK_URL = "http://localhost/";
    public static final String STRAVA_CALLBACK_CODE = "code";
    public static final String STRAVA_GRANT_TYPE = "";

    public static final String RUN_KEEPER_API_URL = "https://runkeeper.com";
    /**
     * The query puts response_type first, but the slots are still filled with the client id and
     * then the callback address.
     */
    public static final String RUN_KEEPER_AUTH_URL = "https://runkeeper.com/apps/authorize?response_type=code&client_id=%s&redirect_uri=%s";
    public static final String RUN_KEEPER_CALLBACK_URL = "http://localhost/";
    public static final String RUN_KEEPER_CALLBACK_CODE = "code";
    public static final String RUN_KEEPER_GRANT_TYPE = "authorization_code";

    public static final String MAP_MY_FITNES_API_URL = "https://api.ua.com";
    /**
     * Formatted with the client id, then the callback address.
     */
    public static final String MAP_MY_FITNES_AUTH_URL = "https://www.mapmyfitness.com/v7.1/oauth2/authorize/?client_id=%s&response_type=code&redirect_uri=%s";
    public static final String MAP_MY_FITNES_CALLBACK_URL = "https://localhost/";
    public static final String MAP_MY_FITNES_CALLBACK_CODE = "code";
    public static final String MAP_MY_FITNES_GRANT_TYPE = "authorization_code";
}
