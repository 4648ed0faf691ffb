package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Each help row runs its watch operation (update 4, repair 5, reconnect 6) on top of the help screen. */
public class TroubleshootingActivityTest extends AppTest {

    private ActivityController<TroubleshootingActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void eachRowStartsItsWatchOperation() {
        controller = Robolectric.buildActivity(TroubleshootingActivity.class).setup();
        TroubleshootingActivity activity = controller.get();
        int[] rows = {R.id.update_button, R.id.repair_button, R.id.reconnect_button};
        int[] actions = {WatchOperationFragment.WATCH_UPDATE_ONLY, WatchOperationFragment.WATCH_CHANGE_MODE_PROBLEM,
                WatchOperationFragment.WATCH_CONNECT};

        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(shown instanceof WatchOperationFragment);
            assertEquals(actions[i], shown.getArguments().getInt("Action"));
            // Back closes the operation and returns to the help rows.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }
}
