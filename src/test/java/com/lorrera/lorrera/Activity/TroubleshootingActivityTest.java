/*
 * Checks that each of the three help rows adds a WatchOperationFragment with the matching Action
 * argument. A fragment lifecycle callback records the Action of each such fragment as it is
 * created. The loop clicks a row, drains the main looper, backs out of any operation still on the
 * back stack and requires an empty stack before the next row. The final list comparison pins which
 * operation each row starts, that each starts exactly once, and their order.
 */
package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        final List<Integer> started = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                        // Registered with recursive false, so only fragments of the activity's own
                        // manager are seen; the Action int comes from the arguments bundle, which
                        // must be set or this line throws.
                        if (f instanceof WatchOperationFragment) started.add(f.getArguments().getInt("Action"));
                    }
                }, false);

        for (int row : new int[]{R.id.update_button, R.id.repair_button, R.id.reconnect_button}) {
            activity.findViewById(row).performClick();
            // Fragment transactions from the click are committed on the main looper, so the back
            // stack count reflects the click only after this idle.
            shadowOf(Looper.getMainLooper()).idle();
            // Back closes the operation (when it has not closed itself) and returns to the help rows.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // Starting each row from an empty stack keeps a leftover operation from being counted
            // again or covering the next row's button.
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        assertEquals(Arrays.asList(WatchOperationFragment.WATCH_UPDATE_ONLY,
                WatchOperationFragment.WATCH_CHANGE_MODE_PROBLEM, WatchOperationFragment.WATCH_CONNECT), started);
    }
}
