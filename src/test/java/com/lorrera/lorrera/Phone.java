package com.lorrera.lorrera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import org.robolectric.util.ReflectionHelpers;

/**
 * The real App, on the phone that Robolectric plays (robolectric.properties names this class): before
 * App's own onCreate it gives what a phone gives and Robolectric doesn't. The phone has an Android ID;
 * binding the watch service hands App the service's own binder; and each test's app is a fresh
 * process, so the watch service is made anew and looks up this phone's Bluetooth, Parse's JVM-wide
 * connectivity listener listens to this app, and the preferences are this app's, with no spinner of
 * an earlier test's screens.
 */
public class Phone extends App {
    @Override
    public void onCreate() {
        // A fixed Android ID, set before super.onCreate so App's start already sees it.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5c1e0f2a9b7d4e31");
        // Cleared so that getInstance below builds the service and its Bluetooth handles anew for
        // this app.
        for (String field : new String[]{"service", "bluetoothManager", "bluetoothAdapter"}) {
            ReflectionHelpers.setStaticField(WatchCommunicationsService.class, field, null);
        }
        Intent intent = new Intent(this, WatchCommunicationsService.class);
        // Robolectric gives this binder to whoever binds with this intent. It must be registered
        // before App's start binds.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, WatchCommunicationsService.class),
                WatchCommunicationsService.getInstance().onBind(intent));
        // Loaded by name through the app's class loader. It is null when nothing has made the
        // notifier yet.
        Object notifier = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClassLoader(), "com.parse.ConnectivityNotifier"), "singleton");
        if (notifier != null) ReflectionHelpers.setField(notifier, "hasRegisteredReceiver", false);
        ReflectionHelpers.setStaticField(SharePreferencesHelper.class, "cfgReader", null);
        ReflectionHelpers.setStaticField(SharePreferencesHelper.class, "cfgWriter", null);
        ReflectionHelpers.setStaticField(ProgressManager.class, "progressDialog", null);
        // Last, so App starts on the state reset above.
        super.onCreate();
    }
}
