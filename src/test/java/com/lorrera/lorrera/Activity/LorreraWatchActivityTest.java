package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Watch settings: a changed setting is saved for the user and written to the watch.
 * Needs the local backend (stubs/backend/start.sh) and the stand-in watch.
 */
public class LorreraWatchActivityTest extends AppTest {
    /**
     * Stays null when the test stops before the watch is put in range, which the teardown checks.
     */
    private StandInWatch watch;

    @After
    public void closeScreen() {
        if (watch != null) {
            watch.leaveRange();
        }
    }

    @Test
    public void savedVibrationSettingsReachTheWatch() {
        signUp("watcher");
        watch = StandInWatch.putInRange(RuntimeEnvironment.getApplication());
        AppRunner.launch();
        // The long wait covers the launch and the trip to the backend before the root screen is on
        // top.
        Activity root = AppRunner.untilOnTop(RootActivity.class, 90000);
        root.startActivity(new Intent(root, LorreraWatchActivity.class));
        LorreraWatchActivity screen = AppRunner.untilOnTop(LorreraWatchActivity.class, 5000);

        SwitchCompat outOfPace = (SwitchCompat) screen.findViewById(R.id.switch_out_of_pace);
        // The switch must start on, or turning it off would change nothing.
        assertTrue(outOfPace.isChecked());
        outOfPace.setChecked(false);
        screen.findViewById(R.id.confirm_button).performClick();

        // Flags: partial target, full target, out of pulse on; out of pace off; tolerance 10 %.
        AppRunner.until("the vibrations on the watch", 60000,
                () -> watch.stored(UUIDAdresses.VIBRATIONS_CHAR)[0] == 0x07);
        // The wait above keys only on the first byte, so the whole two-byte value is compared once
        // it has arrived.
        assertArrayEquals(new byte[]{0x07, 10}, watch.stored(UUIDAdresses.VIBRATIONS_CHAR));
        assertFalse(((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId().getVOutOfPace());
    }
}
