// Stand-in for com.parse.twitter.ParseTwitterUtils (ParseTwitterUtils, whose served version does not
// match the shipped TwitterController): signs in through the shipped TwitterController and keeps the
// Parse user's "twitter" auth data through the Parse SDK's own auth-data API.
package com.parse.twitter;

import android.content.Context;

import com.parse.AuthenticationCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Map;

import bolts.Continuation;
import bolts.Task;

public final class ParseTwitterUtils {

    private static final String AUTH_TYPE = "twitter";

    private static TwitterController controller;

    private ParseTwitterUtils() {
    }

    /**
     * Needs Parse initialised. The Parse SDK hands the stored auth data of the current user (and null
     * on unlink or log-out) to the controller, so getTwitter() holds that user's token.
     */
    public static void initialize(String consumerKey, String consumerSecret) {
        final TwitterController newController = new TwitterController();
        newController.initialize(consumerKey, consumerSecret);
        controller = newController;
        ParseUser.registerAuthenticationCallback(AUTH_TYPE, new AuthenticationCallback() {
            @Override
            public boolean onRestore(Map<String, String> authData) {
                newController.setAuthData(authData);
                return true;
            }
        });
    }

    public static Twitter getTwitter() {
        return controller.getTwitter();
    }

    public static boolean isLinked(ParseUser user) {
        return user.isLinked(AUTH_TYPE);
    }

    /**
     * Signs in to Twitter, then links the account to the user. The callback runs on the main thread
     * with null on success, or the error (a cancelled sign-in is an error too).
     */
    public static void link(final ParseUser user, Context context, final SaveCallback callback) {
        controller.authenticateAsync(context).onSuccessTask(new Continuation<Map<String, String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Map<String, String>> task) {
                return user.linkWithInBackground(AUTH_TYPE, task.getResult());
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                if (callback != null) {
                    callback.done(errorOf(task));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static Task<Void> unlinkInBackground(ParseUser user) {
        return user.unlinkFromInBackground(AUTH_TYPE);
    }

    private static ParseException errorOf(Task<?> task) {
        if (task.isCancelled()) {
            return new ParseException(ParseException.OTHER_CAUSE, "Twitter sign-in was cancelled.");
        }
        if (task.isFaulted()) {
            Exception error = task.getError();
            return error instanceof ParseException ? (ParseException) error : new ParseException(error);
        }
        return null;
    }
}
