package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.WatchJobs.count;
import static com.lorrera.lorrera.jobs.WatchJobs.pointer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.watch.StandInWatch;
import com.lorrera.lorrera.watch.Swim;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * With the app in the background, each swim the watch records is downloaded, saved, deleted from the
 * watch and published to Google Fit. Needs the local backend.
 */
public class BackgroundSyncJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void watchAway() {
        if (watch != null) watch.leaveRange();
    }

    /** Whether Google Fit holds a pool swim that started in that second. */
    private static boolean inGoogleFit(Calendar start) {
        // Loops over a copy of the written data sets, so a set added while the check runs does not
        // disturb the loop.
        for (DataSet set : new ArrayList<>(Fitness.getWrittenDataSets())) {
            for (DataPoint point : set.getDataPoints()) {
                // Matches to the second: the start's milliseconds are truncated, and only activity
                // segments count.
                if (set.getDataType() == DataType.TYPE_ACTIVITY_SEGMENT
                        && point.getStartTime(TimeUnit.SECONDS) == start.getTimeInMillis() / 1000) return true;
            }
        }
        return false;
    }

    @Test
    public void backgroundDownloadsSaveNewSwimsAndPublishThemToGoogleFit() {
        ParseLorreraUser user = signUp("background");
        // Google Fit is connected, with its publish switch on.
        WatchJobs.prefs().setGoogleFitStartus(true);
        WatchJobs.prefs().saveFitSwitchState(true);
        watch = WatchJobs.watchInRange();
        AppRunner.launch();
        AppRunner.untilOnTop(RootActivity.class, 120000);
        WatchJobs.untilRows(user, 3);

        // The user leaves the app (the link is dropped) and does not come back; the watch records
        // two swims, a while apart, and each is downloaded in the background.
        AppRunner.home();
        // The two swims have 4 and 5 laps, so each one's saved row is told apart by its lap count.
        for (int laps = 4; laps <= 5; laps++) {
            // More than three minutes pass in the background before each swim, and the link must
            // be down by then.
            AppRunner.run(185000);
            assertFalse(watch.isConnected());
            Calendar start = Calendar.getInstance();
            start.add(Calendar.MINUTE, -20);
            Swim swim = new Swim(start, Swim.DISTANCE, 4, -1);
            for (int i = 0; i < laps; i++) swim.lap(50, 110, 120, 130, 7);
            watch.swims.add(swim);
            watch.newWorkouts = true;

            String saved = "{\"userId\":" + pointer("_User", user.getObjectId()) + ",\"dataDistanceTotal\":" + laps + "}";
            // Exactly one row means the swim was saved once, not again on a later download.
            AppRunner.until("the new swim saved", 60000, () -> count("UserHistory", saved) == 1);
            // Publishing to Google Fit follows the save, so a shorter wait is enough here.
            AppRunner.until("the new swim in Google Fit", 10000, () -> inGoogleFit(start));
            // A swim is deleted from the watch only after it has been downloaded.
            assertTrue(watch.swims.isEmpty());
        }
        // The background download flags the history list for a refresh.
        assertTrue(WatchJobs.prefs().getBoolean(GlobalConstant.REFRESH_LIST, false));
    }
}
