// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), which no
// registry here serves: hands out trackers that record their hits locally instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** How often, in seconds, hits would be sent; the stand-in keeps them local. */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    /** A tracker configured by the given XML resource (e.g. R.xml.app_tracker). */
    public Tracker newTracker(int configResId) {
        // Unlike the library, the XML resource is never read.
        return new Tracker(configResId);
    }
}
