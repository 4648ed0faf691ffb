// Stand-in for Crashlytics (com.crashlytics.android, Fabric's crash reporter), which no registry here
// serves: logs the user tags and the non-fatal exceptions locally (android.util.Log) instead of
// reporting them.
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static String userIdentifier;

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + userIdentifier + ", keys " + keys + ")", throwable);
    }
}
