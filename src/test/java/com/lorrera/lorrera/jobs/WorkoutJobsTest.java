package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.CustomKeepPulseActivity;
import com.lorrera.lorrera.Activity.NewGoalActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.EditWorkoutAdapter;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Fragments.NewWorkoutFragment;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Workout jobs on page 0 with the watch connected: a goal of each kind is saved and sent to the
 * watch; once the list is full, it is edited and sent again. One watch session per test
 * class, as the watch service keeps static state. Needs the local backend.
 */
public class WorkoutJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void leaveRange() {
        // Null when the test stops before the watch comes into range.
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void goalsOfEachKindAreSentThenTheEditedListIsSentAgain() throws Exception {
        // Earlier: two goals, and two of the water watch's four default goals hidden.
        ParseUser user = signUp("goals");
        List<ParseObject> rows = new ArrayList<>();
        rows.add(custom(user, 17, 8, 0));
        rows.add(custom(user, 18, 200, 1));
        // Default types 1 to 5, each at the position equal to its type. Types 2 and 3 start
        // hidden, and 1, 4 and 5 start visible.
        for (int type = 1; type <= 5; type++) {
            UserWorkoutDefault workout = new UserWorkoutDefault();
            workout.setACL(ParseFunction.readWriteJustYou());
            workout.setUserId(user);
            workout.setWorkoutType(type);
            workout.setPositionOnList(type);
            workout.setVisible(type != 2 && type != 3);
            rows.add(workout);
        }
        // Saved before the watch comes into range and the app starts.
        ParseObject.saveAll(rows);
        watch = StandInWatch.putInRange(RuntimeEnvironment.getApplication());
        AppRunner.launch();
        pageZero(90000);

        // Each goal screen saves its goal and the watch operation sends the list (newest first).
        Activity goal = openGoal(R.id.goal_distance_button);
        // 50 is below the range, so the message shows and the field is set to the lower bound,
        // 100.
        assertEquals("The goal must be between 100 and 10000.", confirm(goal, R.id.text_progress, "50"));
        assertEquals("100", ((TextView) goal.findViewById(R.id.text_progress)).getText().toString());
        // 510 is rounded to 500, which is saved and sent as 20.
        assertEquals("The goal was rounded to 500 meters.", confirm(goal, R.id.text_progress, "510"));
        // Newest first: the new goal takes slot 0.
        assertArrayEquals(new byte[]{17, 20, 0}, sentFirst());

        goal = openGoal(R.id.goal_calories_button);
        assertEquals("The goal was rounded to 400 kcal.", confirm(goal, R.id.text_progress, "410"));
        // 400 = 0x0190, sent low byte first.
        assertArrayEquals(new byte[]{18, (byte) 0x90, 0x01}, sentFirst());

        goal = openGoal(R.id.goal_time_button);
        ((TextView) goal.findViewById(R.id.text_progress_hour)).setText("1");
        // 1 h 30 min passes without a message and goes out as 5400 = 0x1518, low byte first.
        assertNull(confirm(goal, R.id.text_progress, "30"));
        assertArrayEquals(new byte[]{21, 0x18, 0x15}, sentFirst());

        goal = openGoal(R.id.goal_pace_button);
        ((TextView) goal.findViewById(R.id.time_field)).setText("0");
        ((TextView) goal.findViewById(R.id.time_field_min)).setText("20");
        assertNull(confirm(goal, R.id.text_progress, "1000"));
        assertArrayEquals(new byte[]{20, 120, 0}, sentFirst());

        goal = openGoal(R.id.goal_pulse_button);
        // A preset pulse button saves at once, without a confirm step. Its bounds 70 and 80 fill
        // both parameter bytes.
        goal.findViewById(R.id.pulse_no_3).performClick();
        assertArrayEquals(new byte[]{22, 70, 80}, sentFirst());

        goal = openGoal(R.id.goal_pulse_button);
        // Button 5 opens the custom range screen instead.
        goal.findViewById(R.id.pulse_no_5).performClick();
        Activity custom = AppRunner.untilOnTop(CustomKeepPulseActivity.class, 5000);
        ((TextView) custom.findViewById(R.id.text_progress_min)).setText("110");
        // An empty maximum gets the range message.
        assertEquals("The goal must be between 40 and 220.", confirm(custom, R.id.text_progress_max, ""));
        assertNull(confirm(custom, R.id.text_progress_max, "150"));
        // 150 is above Java's byte maximum of 127, so it needs the cast.
        assertArrayEquals(new byte[]{19, 110, (byte) 150}, sentFirst());
        // Ordered by position, the two earlier goals keep 0 and 1 and new goals follow. Time is
        // kept as 5400, and pulse goals keep both bounds.
        untilSaved("17:8:-1 18:200:-1 17:20:-1 18:400:-1 21:5400:-1 20:120:-1 22:70:80 19:110:150 ",
                user, "UserWorkoutCustom", "positionOnList", "workoutType", "workoutParamFirst", "workoutParamSecond");

        // Eight goals and two defaults: the add row offers to edit the list instead.
        workoutList().performItemClick(null, 1, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        // Eight goals and two visible defaults already fill the ten 3-byte slots.
        assertEquals(AppRunner.top().getString(R.string.newtraining_add_tip_max_workouts), message(full));
        ((AlertDialog) full).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditWorkoutAdapter edit = editList();

        // Rows: header, the eight goals (newest first), header, defaults distance, calories, heart rate, time.
        tapRow(edit, 1);
        // Row 1 was the newest goal, the custom pulse. Rows 10 and 11 show the two defaults that
        // were hidden.
        tapRow(edit, 10);
        tapRow(edit, 11);
        // Seven goals and four defaults are one too many.
        assertEquals(AppRunner.top().getString(R.string.newtraining_add_tip_max_workouts), confirmEdit());
        // Hiding the heart rate default brings the total back to ten.
        tapRow(edit, 12);
        // After the delete, the goals are rows 1 to 7; this puts the pace goal above the pulse
        // goal.
        edit.swapItems(1, 2);
        // Calories dragged above distance (rows moved up one after the delete).
        edit.swapItems(9, 10);
        assertNull(confirmEdit());

        // The watch operation (ConnectToLorreraActivity, action 1) sends the list, then page 0 shows again.
        byte[] edited = {20, 120, 0, 22, 70, 80, 21, 0x18, 0x15, 18, (byte) 0x90, 0x01, 17, 20, 0,
                18, (byte) 200, 0, 17, 8, 0, 2, 0, 0, 1, 0, 0, 3, 0, 0};
        // Seven goals and three defaults fill all 30 bytes. The swaps show as pace before pulse
        // and as default type 2 before type 1.
        AppRunner.until("the edited list on the watch", 60000,
                () -> Arrays.equals(edited, watch.stored(UUIDAdresses.WORKOUTS_TYPES_CHAR)));
        pageZero(60000);
        // The screen lists the highest position first, so the on-screen swap exchanges positions 5
        // and 6. The deleted goal keeps position 7 and gets deletedAt set.
        untilSaved("17:0:- 18:1:- 17:2:- 18:3:- 21:4:- 22:5:- 20:6:- 19:7:set ",
                user, "UserWorkoutCustom", "positionOnList", "workoutType", "positionOnList", "deletedAt");
        // Types 2 and 1 exchanged positions, and types 4 and 5 end hidden.
        untilSaved("2:true 1:true 3:true 4:false 5:false ", user, "UserWorkoutDefault", "positionOnList", "workoutType", "visible");
    }

    private static UserWorkoutCustom custom(ParseUser user, int type, int param, int position) {
        UserWorkoutCustom custom = new UserWorkoutCustom();
        custom.setACL(ParseFunction.readWriteJustYou());
        custom.setUserId(user);
        custom.setWorkoutType(type);
        custom.setWorkoutParamFirst(param);
        custom.setWorkoutParamSecond(-1);
        custom.setPositionOnList(position);
        return custom;
    }

    private static ListView workoutList() {
        return (ListView) AppRunner.top().findViewById(R.id.workout_list_view);
    }

    private static void pageZero(long timeout) {
        // RootActivity can be on top before the list has its adapter, so wait for both.
        AppRunner.untilOnTop(RootActivity.class, timeout);
        AppRunner.until("the workout list", 20000, () -> workoutList().getAdapter() != null);
    }

    /** The add row opens the goal chooser, whose row opens the goal's screen. */
    private static Activity openGoal(int row) {
        workoutList().performItemClick(null, 1, 1);
        NewGoalActivity chooser = AppRunner.untilOnTop(NewGoalActivity.class, 5000);
        chooser.findViewById(row).performClick();
        // Returns whichever activity replaced the chooser.
        return AppRunner.until("the goal screen", 5000, () -> AppRunner.top() != chooser);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types in the field and confirms; returns the message shown, after tapping its OK. */
    private static String confirm(Activity goal, int field, String text) {
        // Cleared so that a dialog from an earlier step is not read as this one's.
        ShadowDialog.reset();
        ((TextView) goal.findViewById(field)).setText(text);
        goal.findViewById(R.id.set_goal_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No alert showing means the goal was taken without a message.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message(dialog);
    }

    /** The goal screen's watch operation sends the list, then the app goes back to page 0. */
    private byte[] sentFirst() {
        pageZero(60000);
        // Only slot 0, the newest goal.
        return Arrays.copyOf(watch.stored(UUIDAdresses.WORKOUTS_TYPES_CHAR), 3);
    }

    private static EditWorkoutAdapter editList() {
        RootActivity root = (RootActivity) AppRunner.top();
        for (Fragment page : root.getSupportFragmentManager().getFragments()) {
            // The edit list's adapter is reached through the workout page fragment.
            if (page instanceof NewWorkoutFragment) return ((NewWorkoutFragment) page).getAdapter();
        }
        throw new AssertionError("no workout page");
    }

    /** Taps the delete (goal) or show/hide (default) button of a row, as the edit list draws it. */
    private static void tapRow(EditWorkoutAdapter adapter, int position) {
        ListView list = (ListView) AppRunner.top().findViewById(R.id.workout_list_edit_view);
        // The row is drawn fresh from the adapter, and its button is clicked on that view.
        adapter.getView(position, null, list).findViewById(R.id.workout_remove_item_button).performClick();
    }

    private static String confirmEdit() {
        ShadowDialog.reset();
        AppRunner.top().findViewById(R.id.workout_edit_confirm_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? message(dialog) : null;
    }

    /** Waits until the user's rows, in order, read as expected: each row's fields joined by ':'. */
    private static void untilSaved(String expected, ParseUser user, String className, String order, String... fields) {
        // Rows are matched by the userId pointer to _User.
        String where = "{\"userId\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}";
        StringBuilder text = new StringBuilder();
        try {
            AppRunner.until(className + " rows", 20000, () -> {
                // Cleared on each poll, so only the latest read remains.
                text.setLength(0);
                JSONArray rows = Backend.call("GET", "classes/" + className + "?order=" + order + "&where="
                        + URLEncoder.encode(where, StandardCharsets.UTF_8), null).optJSONArray("results");
                for (int i = 0; i < rows.length(); i++) {
                    for (int f = 0; f < fields.length; f++) {
                        Object value = rows.optJSONObject(i).opt(fields[f]);
                        // Missing fields read as "-", and object values such as a date read as
                        // "set". Each row ends with a space.
                        text.append(f > 0 ? ":" : "").append(value == null ? "-" : value instanceof JSONObject ? "set" : value);
                    }
                    text.append(' ');
                }
                return text.toString().equals(expected);
            });
        } catch (AssertionError e) {
            // On timeout, comparing once more makes the failure show the last text read beside the
            // expected one.
            assertEquals(expected, text.toString());
        }
    }
}
