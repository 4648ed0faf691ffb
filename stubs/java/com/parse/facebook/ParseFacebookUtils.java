// Stand-in for com.parse.facebook.ParseFacebookUtils (the newer ParseFacebookUtils package that the code
// imports, which no registry serves): hands every call on to the served com.parse.ParseFacebookUtils
// (parsefacebookutils-v4-android 1.10.4).
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.parse.LogInCallback;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Collection;

import bolts.Task;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
        com.parse.ParseFacebookUtils.initialize(context);
    }

    public static boolean isLinked(ParseUser user) {
        return com.parse.ParseFacebookUtils.isLinked(user);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return com.parse.ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static Task<ParseUser> logInInBackground(AccessToken accessToken, LogInCallback callback) {
        return com.parse.ParseFacebookUtils.logInInBackground(accessToken, callback);
    }

    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                                      LogInCallback callback) {
        return com.parse.ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, callback);
    }

    public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
                                                                 Collection<String> permissions, SaveCallback callback) {
        return com.parse.ParseFacebookUtils.linkWithReadPermissionsInBackground(user, activity, permissions, callback);
    }

    public static Task<Void> unlinkInBackground(ParseUser user) {
        return com.parse.ParseFacebookUtils.unlinkInBackground(user);
    }
}
