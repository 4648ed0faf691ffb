/*
 * Sets up process-wide services when the app starts, then tracks whether any activity is on screen
 * to drive the watch connection. onCreate configures analytics, crash logging, the Parse backend
 * with its Facebook and Twitter login helpers, and starts the watch and share services. The
 * lifecycle callbacks count started activities. When the count leaves zero, the app is visible and
 * any background disconnect is undone. When it returns to zero, a five-second countdown begins
 * that fast-disconnects the watch unless it is mid-update. Visibility, the timer and the
 * disconnect flag are static, so the static helpers share one state per process.
 */
package com.lorrera.lorrera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.fcm.ParseFCM;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Model.Models.Parse.Device;
import com.lorrera.lorrera.Model.Models.Parse.DeviceConfig;
import com.lorrera.lorrera.Model.Models.Parse.DeviceFirmware;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserAchievements;
import com.lorrera.lorrera.Model.Models.Parse.UserFriend;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserHistoryLap;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Model.Models.Parse.UserLeaderboard;
import com.lorrera.lorrera.Model.Models.Parse.UserLeaderboardHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Services.ShareService;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.Logs.CrashlyticsLogger;
import com.lorrera.lorrera.Utils.TrackerModule;

public class App
        extends Application
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Application context, set in onCreate; getContext returns null before that.
     */
    private static Context _context;
    private static Tracker _tracker;
    /**
     * Number of activities started but not yet stopped; the step between 0 and 1 marks the app
     * becoming visible or invisible.
     */
    private int numStarted;
    /**
     * Set only when the bound watch service connects and cleared when it disconnects; null tells
     * onActivityStarted to start and bind again.
     */
    private WatchCommunicationsService mBluetoothLeService = null;
    /**
     * Most recently started disconnect countdown; the reference stays after it finishes or is
     * cancelled.
     */
    private static CountDownTimer timer;
    /**
     * True once the countdown has fast-disconnected the watch, so the next visible transition
     * knows a fast reconnect is owed.
     */
    private static boolean isFastDisconnect;
    private static boolean isApplicationVisible;

    public static Tracker getTracker() {
        return _tracker;
    }

    public static void setTracker(Tracker _tracker) {
        App._tracker = _tracker;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate loads classes from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        _context = getApplicationContext();
        initGoogleAnalytics();
        CrashlyticsLogger.init(this);
        // Parse is initialized before the Facebook and Twitter helpers, which are set up through
        // the Parse SDK.
        initializeParse();
        initializeFb();
        initializeTwitter();
        startBLEService();
        startShareService();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }
    @Override
    public void onActivityStarted(Activity a) {
        Log.i("Tracking Activity Started", a.getLocalClassName());

        // The step from 0 to 1 started activity is the background-to-foreground switch; later
        // starts only raise the count.
        if (numStarted == 0) {
            applicationVisible();
            // At onCreate no activity is visible yet, so the watch service starts with the first.
            if (mBluetoothLeService == null) {
                startBLEService();
            }
        }
        numStarted++;
    }

    @Override
    public void onActivityStopped(Activity a) {
        Log.i("Tracking Activity Stopped", a.getLocalClassName());

        // Decrement before testing so the last stop reaches 0 and runs the invisible path, e.g.
        // two activities started then both stopped: 2 -> 1 -> 0.
        numStarted--;
        if (numStarted == 0) {
            applicationInvisible();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {
        Log.i("Tracking Activity SaveInstanceState", a.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity a) {
        Log.i("Tracking Activity Resumed", a.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity a) {
        Log.i("Tracking Activity Paused", a.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        Log.i("Tracking Activity Destroyed", a.getLocalClassName());
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        Log.i("Tracking Activity Created", a.getLocalClassName());
    }

    public static Context getContext() {
        return _context;
    }

    public static void applicationVisible() {
        Log.d("BGConnect" ,"Visible");
        isApplicationVisible = true;
        // Cancelling first means a return within five seconds of going invisible leaves the watch
        // connected, and fastConnect then finds isFastDisconnect false and does nothing.
        stopDisconnectCoutDown();
        fastConnect();
    }

    public static void applicationInvisible() {
        Log.d("BGConnect" ,"INVisible");
        isApplicationVisible = false;
        startDisconnectCoutDown();
    }

    public static boolean isApplicationVisible() {
        return isApplicationVisible;
    }

    private static void startDisconnectCoutDown() {
        // Runs for 5000 ms with a 1000 ms interval: onTick receives the remaining milliseconds
        // about once a second, and onFinish fires after about five seconds unless
        // stopDisconnectCoutDown cancels it.
        timer = new CountDownTimer(5000, 1000){

            //react to the progress of the countdown
            public void onTick(long l){
                Log.d("BGConnect" ,"onFinish count down " + l);

            }

            //behaviour when finished
            public void onFinish() {
                Log.d("BGConnect" ,"onFinish count down");
                // While the watch service reports an update in progress the disconnect is skipped;
                // isFastDisconnect then stays false, so the next visible transition does not
                // reconnect either.
                if (!WatchCommunicationsService.getInstance().isUpdating()) {
                    Log.d("BGConnect", "fastDisconnect");
                    fastDisconnect();
                }
                else {
                    Log.d("BGConnect", "ignore - during update");
                }
            }
        }.start();
    }

    private static void fastConnect() {
        // Reconnects only after an earlier fastDisconnect; the flag is cleared first so repeated
        // visible transitions reconnect at most once.
        if (isFastDisconnect) {
            isFastDisconnect = false;
            WatchCommunicationsService.getInstance().fastConnect();
        }

    }

    private static void fastDisconnect() {
        // The flag is set before the call so the next applicationVisible issues the matching fast
        // reconnect.
        isFastDisconnect = true;
        WatchCommunicationsService.getInstance().fastDisconnect();
    }


    private static void stopDisconnectCoutDown() {
        // Null until a countdown has been started, e.g. when the app becomes visible before it was
        // ever invisible.
        if (timer != null) {
            Log.d("BGConnect", "Cancel timer");
            timer.cancel();
        }
    }

    private void initializeFb() {
        ParseFacebookUtils.initialize(this);
        // Request logging for the Facebook SDK is added only in debug builds.
        if (BuildConfig.DEBUG_MODE) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        }
    }

    private void initializeTwitter() {
        ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
    }


    private void initializeParse() {
        // Each subclass is registered before Parse.initialize, as the Parse SDK needs, so fetched
        // objects come back as these typed classes.
        ParseObject.registerSubclass(ParseLorreraUser.class);
        ParseObject.registerSubclass(Device.class);
        ParseObject.registerSubclass(DeviceConfig.class);
        ParseObject.registerSubclass(DeviceFirmware.class);

        ParseObject.registerSubclass(UserAchievements.class);
        ParseObject.registerSubclass(UserFriend.class);
        ParseObject.registerSubclass(UserHistory.class);
        ParseObject.registerSubclass(UserHistoryLap.class);
        ParseObject.registerSubclass(UserIntegrations.class);
        ParseObject.registerSubclass(UserLeaderboard.class);
        ParseObject.registerSubclass(UserLeaderboardHistory.class);
        ParseObject.registerSubclass(UserWorkoutCustom.class);
        ParseObject.registerSubclass(UserWorkoutDefault.class);

        Parse.Configuration.Builder builder = new Parse.Configuration.Builder(this);
        // Debug builds use the debug server URL, app id and client key; other builds use the
        // production ones, all read from string resources.
        if(BuildConfig.DEBUG_MODE){
            builder.server(getString(R.string.server_url_debug)).applicationId(getString(R.string.parse_appid_debug)).clientKey(getString(R.string.parse_client_key_debug));
        } else {
            builder.server(getString(R.string.server_url_production)).applicationId(getString(R.string.parse_appid_production)).clientKey(getString(R.string.parse_client_key_production));
        }
        // Set on the builder so it takes effect when the built configuration is passed to
        // Parse.initialize.
        builder.enableLocalDataStore();

        Parse.initialize(builder.build());
        Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG);

        // Captured now and written to the installation when the delayed task runs.
        final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        //Make sure installation ID is saved
        Handler handler= new Handler();
        // Runs 10000 ms (10 s) later on the thread that ran onCreate; a user logged in by then is
        // linked to the installation. FCM registration happens in the save callback without
        // checking e, so it runs even when the save fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ParseUser.getCurrentUser() !=null) {
                    installation.put("user", ParseUser.getCurrentUser());
                }
                installation.put("deviceAndroidId", androidId);
                installation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        ParseFCM.register(getApplicationContext());
                    }
                });
            }
        },10000);
        // Runs after Parse.initialize, so the Parse SDK is ready when the crash logger sets its
        // user.
        CrashlyticsLogger.initUser();
    }

    private void startBLEService () {
        try {
            // Only starts while an activity is visible. An IllegalStateException from starting the
            // service is swallowed and leaves mBluetoothLeService null, so the next first activity
            // start retries.
            if (isApplicationVisible()) {
                Intent bleIntent = new Intent(this, WatchCommunicationsService.class);
                startService(bleIntent);
                // Flags 0 means the bind does not create the service itself; it relies on the
                // startService call just above.
                if (!bindService(bleIntent, mServiceConnection, 0)) {
                    Log.d("WatchService", "Bind problem");
                }
            }
        }catch( IllegalStateException e) {
            // ignored
        }
    }

    private void startShareService () {
        Log.d("Internet Service", "startShareService");
        // Skips both start and bind if a service with ShareService's class name is already
        // running.
        if(!isMyServiceRunning((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE),ShareService.class)) {
            Intent shareIntent = new Intent(this, ShareService.class);
            Log.d("Internet Service", "Start service2");
            startService(shareIntent);
            // Bound through the application context with BIND_AUTO_CREATE, so the bind can create
            // the service on its own.
            if (!getApplicationContext().bindService(shareIntent, shareServiceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d("Internet Service", "Bind problem3");

            }
        }
    }

    public boolean isMyServiceRunning(ActivityManager manager, Class<?> cls) {
        // Compares each running service's class name with the fully qualified name of cls and
        // returns on the first match; an empty list gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                Log.d("Running Services","run 3");

                return true;
            }
        }
        Log.d("Running Services","run 2");

        return false;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast works only for the in-process binder of WatchCommunicationsService; the
            // service is stored before initialize runs, so it stays set even when initialize
            // returns false.
            mBluetoothLeService = ((WatchCommunicationsService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference lets onActivityStarted start and rebind on the next
            // foreground switch.
            mBluetoothLeService = null;
        }
    };

    /**
     * Connection for ShareService that only logs; no reference to the service is kept.
     */
    private final ServiceConnection shareServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d("Internet Service","onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("Internet Service","onServiceDisconnected");
        }
    };


    private void initGoogleAnalytics() {
        TrackerModule module = new TrackerModule(getApplicationContext());
        // Stored in the static field read through getTracker, which returns null until onCreate
        // reaches this call.
        _tracker = module.providesTracker();
    }

}
