/*
 * Sends Crashlytics reports behind a debug switch: every method returns at once when
 * BuildConfig.DEBUG_MODE is true. init registers Crashlytics with Fabric, and it must run before
 * anything can be reported. initUser tags reports with the current Parse user's object id, and
 * logCustomEvent turns an event type into an exception to report.
 */
package com.lorrera.lorrera.Utils.Logs;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseUser;
import com.lorrera.lorrera.BuildConfig;
import com.lorrera.lorrera.Utils.Logs.CustomExceptions.NoGpsException;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsLogger {

    private static final String USER_ID = "UserId";
    private static final String LOCATION = "userLocation";
    
    public static void init(Application app) {
        if (BuildConfig.DEBUG_MODE) {
            return;
        }
        Fabric.with(app, new Crashlytics());
    }

    public static void initUser() {
        if (BuildConfig.DEBUG_MODE) {
            return;
        }
        if (ParseUser.getCurrentUser() != null) {
            Crashlytics.setUserIdentifier(ParseUser.getCurrentUser().getObjectId());
            Crashlytics.setString(USER_ID, ParseUser.getCurrentUser().getObjectId());
        }
    }

    public static void logCustomEvent(EventType type) {
        if (BuildConfig.DEBUG_MODE) {
            return;
        }
        Exception ex = EventFactory.getEvent(type);
        initUser();
        // The user is tagged first, but a NoGpsException event then stops here and is not sent as
        // an exception.
        if (ex instanceof NoGpsException) {
            return;
        }
        
        Crashlytics.logException(ex);
    }

}
