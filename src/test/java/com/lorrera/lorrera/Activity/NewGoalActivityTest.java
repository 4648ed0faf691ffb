/*
 * One chooser screen is started, and each goal row is clicked in turn. After each click the test
 * reads the activity that click asked to start.
 */
package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The goal chooser opens the screen that sets the chosen kind of goal. */
public class NewGoalActivityTest extends AppTest {

    private ActivityController<NewGoalActivity> controller;

    @After
    public void closeScreen() {
        // The screen is taken through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void eachGoalRowOpensItsGoalScreen() {
        controller = Robolectric.buildActivity(NewGoalActivity.class).setup();
        NewGoalActivity activity = controller.get();
        // The two arrays are parallel: the row at index i must open the screen at the same index,
        // so both must be kept in the same order.
        int[] rows = {R.id.goal_distance_button, R.id.goal_calories_button, R.id.goal_time_button,
                R.id.goal_pace_button, R.id.goal_pulse_button};
        Class<?>[] screens = {NewSwimDistanceActivity.class, NewSwimBurnCaloriesActivity.class,
                NewSwimForGivenTimeActivity.class, NewKeepInPaceActivity.class, NewKeepPulseInZoneActivity.class};

        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity returns and removes the oldest pending start, so each click's
            // start is read before the next click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
