package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.EditProfileActivity;
import com.lorrera.lorrera.Activity.LorreraWatchActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Activity.TermsOfUseActivity;
import com.lorrera.lorrera.Activity.TroubleshootingActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/**
 * The settings page with the watch connected: the profile goes to the watch, the watch
 * settings screen resets the watch, troubleshooting connects it again, and the terms and contact
 * rows open. One watch session per test class, as the watch service keeps static state.
 * Needs the local backend.
 */
public class WatchSettingsJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void leaveRange() {
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void settingsRowsReachTheWatchAndTheirScreens() {
        ParseUser user = signUp("settings");
        watch = StandInWatch.putInRange(RuntimeEnvironment.getApplication());
        AppRunner.launch();
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 90000);
        root.findViewById(R.id.header_button5).performClick();
        AppRunner.run(500);

        // Contact: the browser, at the page in the phone's language.
        root.findViewById(R.id.contact).performClick();
        AppRunner.run(200);
        Intent contact = AppRunner.outside.get(AppRunner.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://www.aquatrack.example/m/en/contact", contact.getDataString());

        // Terms, and back.
        root.findViewById(R.id.terms_and_conditions).performClick();
        AppRunner.untilOnTop(TermsOfUseActivity.class, 5000).findViewById(R.id.cancel_button).performClick();
        AppRunner.untilOnTop(RootActivity.class, 5000);

        // The edited profile goes into the watch's calories profile, then the screen closes.
        root.findViewById(R.id.about_you).performClick();
        EditProfileActivity edit = AppRunner.untilOnTop(EditProfileActivity.class, 5000);
        ((TextView) edit.findViewById(R.id.name_input)).setText("Sam");
        edit.findViewById(R.id.age_input).performClick();
        AppRunner.run(100);
        turn(edit, R.id.age_picker, 41);
        edit.findViewById(R.id.save_button).performClick();
        AppRunner.run(100);
        edit.findViewById(R.id.weight_input).performClick();
        AppRunner.run(100);
        turn(edit, R.id.unit_picker, 1);
        turn(edit, R.id.weight_picker, 90);
        edit.findViewById(R.id.save_button).performClick();
        AppRunner.run(100);
        edit.findViewById(R.id.confirm_button).performClick();
        AppRunner.until("the profile on the watch", 60000,
                () -> Arrays.equals(new byte[]{2, 41, 90, 0}, watch.stored(UUIDAdresses.CALORIES_TRACKING_CHAR)));
        AppRunner.untilOnTop(RootActivity.class, 20000);

        // The watch settings screen resets the watch to its factory settings.
        root.findViewById(R.id.lorrera_watch).performClick();
        LorreraWatchActivity settings = AppRunner.untilOnTop(LorreraWatchActivity.class, 5000);
        settings.findViewById(R.id.reset_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.until("the reset watch", 20000, () -> watch.factoryDefaults);
        assertNull(watch.owner);
        AppRunner.until("the watch restarting", 20000, () -> !watch.isConnected());
        settings.findViewById(R.id.cancel_button).performClick();
        AppRunner.untilOnTop(RootActivity.class, 5000);

        // Troubleshooting: "connect again" makes the reset watch the user's again and programs it.
        root.findViewById(R.id.help_and_manual).performClick();
        TroubleshootingActivity help = AppRunner.untilOnTop(TroubleshootingActivity.class, 5000);
        help.findViewById(R.id.reconnect_button).performClick();
        AppRunner.until("the watch programmed again", 60000, () -> !watch.factoryDefaults);
        assertEquals(user.getObjectId(), watch.owner);
        AppRunner.until("the help rows", 30000,
                () -> help.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        assertArrayEquals(new byte[]{2, 41, 90, 0}, watch.stored(UUIDAdresses.CALORIES_TRACKING_CHAR));

        // Troubleshooting: one "repair" tap reads the watch once, so its alert shows once.
        String failed = help.getString(R.string.problems_watch_app_mode_failed);
        help.findViewById(R.id.repair_button).performClick();
        AppRunner.until("the repair alert", 30000, () -> alerts(failed) > 0);
        AppRunner.run(5000);
        assertEquals(1, alerts(failed));
    }

    private static int alerts(String message) {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null && message.equals(text.getText().toString())) shown++;
        }
        return shown;
    }

    private static void turn(Activity a, int pickerId, int value) {
        NumberPicker picker = (NumberPicker) a.findViewById(pickerId);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }
}
