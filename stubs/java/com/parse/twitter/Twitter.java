// Stand-in for com.parse.twitter.Twitter (ParseTwitterUtils, whose served 1.10.3 version has another
// constructor than the shipped TwitterController calls): holds the app's consumer key/secret and the
// signed-in user's token, token secret, screen name and user id. Twitter's web sign-in cannot be reached
// here, so authorize() reports a failure, unless a test has set a local test account (package-private,
// so only a test in this package can), which it then signs in with.
package com.parse.twitter;

import android.content.Context;
import android.os.Handler;

import com.parse.ParseException;

public class Twitter {

    /** userId, screenName, authToken, authTokenSecret of the local test account, or null. */
    private static String[] testAccount;

    private String consumerKey;
    private String consumerSecret;
    private final String callbackUrl;
    private String authToken;
    private String authTokenSecret;
    private String screenName;
    private String userId;

    public Twitter(String consumerKey, String consumerSecret, String callbackUrl) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
    }

    /** For tests only: the account authorize() signs in with; a null userId clears it. */
    static synchronized void setTestAccount(String userId, String screenName, String authToken, String authTokenSecret) {
        testAccount = userId == null ? null : new String[]{userId, screenName, authToken, authTokenSecret};
    }

    /**
     * Reports on the main thread, as the sign-in dialog would: the test account if a test set one,
     * otherwise a failure, since Twitter cannot be reached.
     */
    public void authorize(Context context, final AsyncCallback callback) {
        final String[] account;
        synchronized (Twitter.class) {
            account = testAccount;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onFailure(new ParseException(ParseException.CONNECTION_FAILED,
                            "Twitter sign-in is not available: Twitter cannot be reached from this build."));
                    return;
                }
                setUserId(account[0]);
                setScreenName(account[1]);
                setAuthToken(account[2]);
                setAuthTokenSecret(account[3]);
                callback.onSuccess(Twitter.this);
            }
        });
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public Twitter setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
        return this;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public Twitter setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
        return this;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }

    public void setAuthTokenSecret(String authTokenSecret) {
        this.authTokenSecret = authTokenSecret;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
