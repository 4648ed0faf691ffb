/*
 * Sets up analytics tracking: providesTracker builds a Google Analytics tracker from the
 * app_tracker XML configuration, trackScreen sends screen views through the tracker returned by
 * App.getTracker, and trackEvent logs named events to Facebook app events.
 */
package com.lorrera.lorrera.Utils;

import android.app.Activity;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.R;

public class TrackerModule {
  /**
   * Local dispatch period in seconds, so queued hits are sent every 1800 seconds.
   */
  private static final int LOCAL_DISPATCH_ERROR = 1800; // 30 minutes
  private Tracker _tracker;
  private GoogleAnalytics analytics;
  private final Context context;

  public TrackerModule(Context context) {
    this.context = context;
  }

  /**
   * Each call creates a new tracker and overwrites both fields.
   */
  public Tracker providesTracker() {
    analytics = GoogleAnalytics.getInstance(context);
    analytics.setLocalDispatchPeriod(LOCAL_DISPATCH_ERROR);

    _tracker = analytics.newTracker(R.xml.app_tracker);

    _tracker.enableExceptionReporting(true);
    _tracker.enableAdvertisingIdCollection(true);
    // Automatic activity tracking is off, so screen views come from explicit calls such as
    // trackScreen.
    _tracker.enableAutoActivityTracking(false);
    return _tracker;
  }
  
  /**
   * The screen name stays set on the tracker, so later hits from it also carry this label.
   */
  public static void trackScreen(String label){
      // get the app tracker
      Tracker tracker = App.getTracker();
      // set the screen name
      tracker.setScreenName(label);
      // send the screen launch hit
      tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
  
  public static void trackEvent(Activity currentFragmentActivity, String EventName){
      AppEventsLogger fbLogger = AppEventsLogger.newLogger(currentFragmentActivity);
      fbLogger.logEvent(EventName);
  }
}
