/*
 * Checks that when a watch is in range but the phone's GPS and network location providers are off,
 * the app reaches the connect screen and sends the location-settings intent without connecting to
 * the watch.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.watch.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The watch sync with the phone's location switched off: the app asks to turn it on before it connects. */
public class WatchLocationOffJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void watchAway() {
        // Stays null if the test fails before watchInRange returns.
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void locationOffOpensTheLocationSettingsInsteadOfConnecting() {
        signUp("nolocation");
        watch = WatchJobs.watchInRange();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off on the Robolectric shadow, so neither reports enabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        AppRunner.launch();
        AppRunner.untilOnTop(ConnectToLorreraActivity.class, 5000);
        // Polls for up to 20000 ms until any intent in AppRunner.outside carries the
        // location-settings action.
        AppRunner.until("the location settings", 20000, () -> AppRunner.outside.stream()
                .anyMatch(i -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())));
        // Still unconnected after the settings intent.
        assertFalse(watch.isConnected());
    }
}
