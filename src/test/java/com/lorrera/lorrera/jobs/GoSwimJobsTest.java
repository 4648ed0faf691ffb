/*
 * Checks that choosing a prepared goal on the workout list, with a watch connected, opens the "go
 * swim" animation with its ready texts, and that its cancel button removes it. The test waits for
 * the list to be fully built, clicks the first goal row, then inspects and dismisses the fragment
 * tagged WATCH_ANIMATION.
 */
package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.WatchJobs.pageZero;
import static com.lorrera.lorrera.jobs.WatchJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.NewWorkoutFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;

import org.junit.After;
import org.junit.Test;

/** With the watch connected, a prepared goal on page 0 opens the "go swim" animation; cancel closes it. */
public class GoSwimJobsTest extends AppTest {
    private StandInWatch watch;

    @After
    public void watchAway() {
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void preparedWorkoutShowsGoSwim() {
        signUp("swimmer");
        watch = WatchJobs.watchInRange();
        AppRunner.launch();
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 120000);
        // All three conditions are needed: page 0 may not yet be the workout fragment, its view
        // may not be inflated, and its adapter may not be set.
        AppRunner.until("the workout list", 20000, () -> pageZero(root) instanceof NewWorkoutFragment
                && pageZero(root).getView() != null
                && ((ListView) pageZero(root).getView().findViewById(R.id.workout_list_view)).getAdapter() != null);
        ListView list = pageZero(root).getView().findViewById(R.id.workout_list_view);
        // A header, the add row, a header, then the default goals.
        assertEquals(1, list.getAdapter().getItemViewType(3));

        // Clicks through the list's item listener with no view, at position 3 with id 3.
        list.performItemClick(null, 3, 3);
        // Lets 2.5 s of looper time pass so the animation fragment is added.
        AppRunner.run(2500);
        Fragment animation = root.getSupportFragmentManager().findFragmentByTag(GlobalConstant.WATCH_ANIMATION);
        assertNotNull(animation);
        assertEquals(text(R.string.syncing_ready_headline),
                ((TextView) animation.getView().findViewById(R.id.root_title)).getText().toString());
        assertEquals(text(R.string.syncing_ready_go_swim),
                ((TextView) animation.getView().findViewById(R.id.center_title)).getText().toString());

        animation.getView().findViewById(R.id.cancel_search).performClick();
        AppRunner.run(200);
        // The cancel click must remove the fragment, so looking it up by tag finds nothing.
        assertNull(root.getSupportFragmentManager().findFragmentByTag(GlobalConstant.WATCH_ANIMATION));
    }
}
