package com.lorrera.lorrera.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.CannotConnectFragment;
import com.lorrera.lorrera.Fragments.NewWorkoutFragment;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.watch.StandInWatch;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;


/**
 * Test helper for the watch jobs. Each watch job test class holds one test that starts the app:
 * the watch service and its fragments keep static state (the Bluetooth adapter, the link, flags),
 * so a second start in the same JVM would talk to the first test's Bluetooth stack.
 */
final class WatchJobs {
    private WatchJobs() {
    }

    /** The stand-in watch in range, with a serial of its own, so it gets a Device row of its own. */
    static StandInWatch watchInRange() {
        StandInWatch watch = StandInWatch.putInRange(RuntimeEnvironment.getApplication());
        watch.serial = "LW2-" + Long.toHexString(System.nanoTime()) + "-00A7";
        return watch;
    }

    /** RootActivity's page 0: the workouts when a watch is connected, else the no-watch page. */
    static Fragment pageZero(FragmentActivity root) {
        for (Fragment f : root.getSupportFragmentManager().getFragments()) {
            if (f instanceof CannotConnectFragment || f instanceof NewWorkoutFragment) return f;
        }
        return null;
    }

    /** The user presses Home: the activity on top is paused and stopped. */
    static String mine(ParseLorreraUser user) {
        return "{\"userId\":" + pointer("_User", user.getObjectId()) + "}";
    }

    static JSONArray untilRows(ParseLorreraUser user, int n) {
        AppRunner.until(n + " swims saved", 30000, () -> count("UserHistory", mine(user)) == n);
        return Backend.query("UserHistory", mine(user)).optJSONArray("results");
    }

    static int count(String className, String where) {
        return Backend.query(className, where).optJSONArray("results").length();
    }

    static String pointer(String className, String id) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }

    static SharePreferencesHelper prefs() {
        return SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
