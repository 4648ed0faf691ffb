package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.WatchJobs.count;
import static com.lorrera.lorrera.jobs.WatchJobs.mine;
import static com.lorrera.lorrera.jobs.WatchJobs.prefs;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The watch sync's error branch: a watch that belongs to another user is refused and nothing is downloaded. */
public class WatchRefusedJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void watchAway() {
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void watchOfAnotherUserIsRefused() {
        ParseLorreraUser user = signUp("intruder");
        watch = WatchJobs.watchInRange();
        watch.owner = "someoneElse";

        AppRunner.launch();
        AppRunner.until("the authorization alert", 60000, () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(WatchJobs.text(R.string.problems_watch_authorization_failed), message.getText().toString());
        assertEquals(-1, prefs().getInt(GlobalConstant.WATCH_ID, 0));

        AppRunner.run(5000);
        assertEquals(3, watch.swims.size());
        assertEquals("someoneElse", watch.owner);
        assertEquals(0, count("UserHistory", mine(user)));
    }
}
