package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.WatchJobs.count;
import static com.lorrera.lorrera.jobs.WatchJobs.pointer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.watch.StandInWatch;
import com.lorrera.lorrera.watch.Swim;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;

/** J6: with the app in the background, a swim the watch recorded is downloaded and saved. Needs the local backend. */
public class BackgroundSyncJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void watchAway() {
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void backgroundDownloadSavesNewSwim() {
        ParseLorreraUser user = signUp("background");
        watch = WatchJobs.watchInRange();
        AppRunner.launch();
        AppRunner.untilOnTop(RootActivity.class, 120000);
        WatchJobs.untilRows(user, 3);

        // The user leaves the app (the link is dropped) and swims for a while.
        AppRunner.home();
        AppRunner.run(185000);
        assertFalse(watch.isConnected());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -20);
        Swim swim = new Swim(start, Swim.DISTANCE, 4, -1);
        for (int i = 0; i < 4; i++) swim.lap(50, 110, 120, 130, 7);
        watch.swims.add(swim);
        watch.newWorkouts = true;

        AppRunner.until("the new swim saved", 60000, () -> count("UserHistory",
                "{\"userId\":" + pointer("_User", user.getObjectId()) + ",\"dataDistanceTotal\":4}") == 1);
        assertTrue(watch.swims.isEmpty());
        assertTrue(WatchJobs.prefs().getBoolean(GlobalConstant.REFRESH_LIST, false));
    }
}
