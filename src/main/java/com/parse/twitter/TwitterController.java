/*
 * Turns the callback-based Twitter authorization into a Bolts Task that yields a map of login
 * data. Only one attempt is pending at a time. A new authenticateAsync cancels the earlier one,
 * and callbacks from a superseded attempt are ignored by comparing against currentTcs. getAuthData
 * and setAuthData convert between the Twitter object's fields and a map under six fixed keys.
 */
package com.parse.twitter;

import android.content.Context;

import bolts.Task;

import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

class TwitterController {
    private static final String CONSUMER_KEY_KEY = "consumer_key";
    private static final String CONSUMER_SECRET_KEY = "consumer_secret";
    private static final String ID_KEY = "id";
    private static final String SCREEN_NAME_KEY = "screen_name";
    private static final String AUTH_TOKEN_KEY = "auth_token";
    private static final String AUTH_TOKEN_SECRET_KEY = "auth_token_secret";
    private final Twitter twitter;
    /**
     * Source of the pending attempt, or null; each callback checks it, and it is cleared once that
     * attempt ends.
     */
    private Task<Map<String, String>>.TaskCompletionSource currentTcs;

    TwitterController() {
        // Uses empty strings for all three constructor arguments; initialize later sets the
        // consumer key and secret.
        this(new Twitter("", "", ""));
    }

    TwitterController(Twitter twitter) {
        this.twitter = twitter;
    }

    public void initialize(String consumerKey, String consumerSecret) {
        this.twitter
                .setConsumerKey(consumerKey)
                .setConsumerSecret(consumerSecret);
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public Task<Map<String, String>> authenticateAsync(Context context) {
        final Task<Map<String, String>>.TaskCompletionSource tcs = Task.create();

        // A new call cancels the previous unfinished attempt, so its task ends cancelled and its
        // late callbacks are ignored.
        if (currentTcs != null) {
            handleCancel(currentTcs);
        }
        currentTcs = tcs;

        if (context == null) {
            throw new IllegalStateException(
                    "Context must be non-null for Twitter authentication to proceed.");
        }
        this.twitter.authorize(context, new AsyncCallback() {
            @Override
            public void onCancel() {
                handleCancel(tcs);
            }

            @Override
            public void onFailure(Throwable e) {
                // Results from an attempt that was superseded or already finished are dropped.
                if (currentTcs != tcs) {
                    return;
                }
                try {
                    if (e instanceof Exception) {
                        tcs.trySetError((Exception) e);
                    } else {
                        // trySetError takes an Exception, so any other Throwable, such as an
                        // Error, is wrapped in a ParseException.
                        tcs.trySetError(new ParseException(e));
                    }
                } finally {
                    currentTcs = null;
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (currentTcs != tcs) {
                    return;
                }
                try {
                    tcs.trySetResult(getAuthData(twitter.getUserId(), twitter.getScreenName(), twitter.getAuthToken(), twitter.getAuthTokenSecret()));
                } finally {
                    currentTcs = null;
                }
            }
        });
        return tcs.getTask();
    }

    private void handleCancel(Task<Map<String, String>>.TaskCompletionSource tcs) {
        // A stale or null source is left alone; the finally clears currentTcs even if completing
        // the task throws.
        if (currentTcs != tcs || tcs == null) {
            return;
        }
        try {
            tcs.trySetCancelled();
        } finally {
            currentTcs = null;
        }
    }

    public Map<String, String> getAuthData(String userId, String screenName, String authToken, String authTokenSecret) {
        // Builds a six-entry map: consumer key and secret from the Twitter object plus the four
        // given user values.
        Map<String, String> data = new HashMap<>();
        data.put(CONSUMER_KEY_KEY, this.twitter.getConsumerKey());
        data.put(CONSUMER_SECRET_KEY, this.twitter.getConsumerSecret());
        data.put(ID_KEY, userId);
        data.put(SCREEN_NAME_KEY, screenName);
        data.put(AUTH_TOKEN_KEY, authToken);
        data.put(AUTH_TOKEN_SECRET_KEY, authTokenSecret);
        return data;
    }

    public void setAuthData(Map<String, String> authData) {
        // Null clears the user token, secret, screen name and id; the consumer key and secret are
        // kept.
        if (authData == null) {
            twitter.setAuthToken(null);
            twitter.setAuthTokenSecret(null);
            twitter.setScreenName(null);
            twitter.setUserId(null);
            return;
        }
        // A key missing from the map sets its field to null through Map.get; the consumer entries
        // in the map are not read back.
        twitter.setAuthToken(authData.get(AUTH_TOKEN_KEY));
        twitter.setAuthTokenSecret(authData.get(AUTH_TOKEN_SECRET_KEY));
        twitter.setUserId(authData.get(ID_KEY));
        twitter.setScreenName(authData.get(SCREEN_NAME_KEY));
    }
}
