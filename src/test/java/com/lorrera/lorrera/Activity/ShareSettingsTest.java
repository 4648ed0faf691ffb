/*
 * The switches of two networks are stored under separate preference keys, indexed by network, and
 * the test expects Twitter at index 1. It opens the share settings for Twitter, flips both
 * switches against their seeded values and confirms. It then checks that the screen closed, that
 * Twitter's keys took the new values, and that the other network's key kept its own.
 */
package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The share settings of one network write the switches ShareService reads for that network only. */
public class ShareSettingsTest extends AppTest {

    private ActivityController<ShareSettings> controller;

    @After
    public void closeScreen() {
        // The screen is taken through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void savesTheAutoPostSwitchesOfTheChosenNetwork() {
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // Each seeded value is the opposite of what the screen will save, so the assertions pass
        // only if the save really happens.
        preferences.setBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[0], false);
        preferences.setBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[1], false);
        preferences.setBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[1], true);

        // The "action" extra picks the network whose switches the screen shows and saves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSettings.class)
                .putExtra("action", GlobalConstant.TWITTER);
        controller = Robolectric.buildActivity(ShareSettings.class, intent).setup();
        ShareSettings activity = controller.get();
        ((SwitchCompat) activity.findViewById(R.id.switch_publish_workouts)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.switch_publish_achievements)).setChecked(false);
        activity.findViewById(R.id.confirm_button).performClick();

        // Confirming both saves and closes the screen.
        assertTrue(activity.isFinishing());
        assertTrue(preferences.getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[1], false));
        assertFalse(preferences.getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[1], true));
        // The other network's key was seeded false and must still read false, so writing to the
        // wrong index would fail here.
        assertFalse(preferences.getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[0], false));
    }
}
