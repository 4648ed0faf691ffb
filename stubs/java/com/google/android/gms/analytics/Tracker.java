// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), which no
// registry here serves: a tracker that records each hit locally (in the log) instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";
    private static final String SCREEN_NAME = "&cd";

    private final int configResId;
    private final Map<String, String> params = new HashMap<>();
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking = true;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** The screen name sent with every later hit. */
    public void setScreenName(String screenName) {
        params.put(SCREEN_NAME, screenName);
    }

    /** Records the hit, with the tracker's own parameters (screen name) added. */
    public void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(params);
        recorded.putAll(hit);
        Log.i(TAG, "hit " + recorded);
    }

    public void enableExceptionReporting(boolean enabled) {
        // Only stored; the library then reports uncaught exceptions.
        exceptionReporting = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }
}
