/*
 * Checks the achievements page, built from trainings synced with HistoryJobsTest's helpers. It
 * covers the totals, the five record headers, the best times, and the new marks and tab badge
 * after better results. It also checks that the page falls back to the no-internet fragment when
 * offline. The achievements helper waits on page 2 of RootActivity until its workout count and
 * first best time are filled, since both load asynchronously. texts joins several views' text with
 * " | ", so one assertion covers a whole row of fields.
 */
package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.HistoryJobsTest.openRoot;
import static com.lorrera.lorrera.jobs.HistoryJobsTest.page;
import static com.lorrera.lorrera.jobs.HistoryJobsTest.record;
import static com.lorrera.lorrera.jobs.HistoryJobsTest.sync;
import static com.lorrera.lorrera.jobs.HistoryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;

import org.junit.Test;

import java.util.List;

/** Achievements and records. */
public class AchievementsJobsTest extends AppTest {
    /** The achievements page once its summary and best times have loaded. */
    static View achievements(RootActivity root) {
        // Both fields must be non-empty, because the summary and the best times may load at
        // different moments.
        AppRunner.until("achievements", 15000, () -> {
            View v = page(root, 2).getView();
            return v != null && !text(v, R.id.number_of_workouts_text_af).isEmpty() && !text(v, R.id.best_time_text_1).isEmpty();
        });
        return page(root, 2).getView();
    }

    @Test
    public void achievementsShowTotalsRecordsAndBestTimes() throws Exception {
        // synced holds the uploaded histories in the order they were given; the record-row click
        // below is checked against the second one.
        List<UserHistory> synced = sync(signUp("records"), 2, record(1, 0, 4, 25), record(1, 0, 16));

        View v = achievements(openRoot(RootActivity.ACHIEVMENTS_FRAGMENT_PAGE));
        // The totals add up both trainings. 500 m is the 400 m and the 100 m from the best times,
        // and 9 min 40 s = 8 min 0 s + 1 min 40 s.
        assertEquals("2 | 500 m | 200 kcal | 9 min 40 s | 0 min 55 s / 100 m | 110 bpm", texts(v, R.id.number_of_workouts_text_af,
                R.id.distance_text_aff, R.id.calories_text_aff, R.id.time_text_af, R.id.avg_pace_text_aff, R.id.avg_heart_rate_text_aff));
        // the newest records first
        assertEquals("Longest distance: 400 m | Longest training: 8 min 0 s | Most calories: 160 kcal | "
                + "Highest pulse: 120 bpm | Fastest pace: 0 min 50 s / 100 m", texts(v, R.id.header_record_text1,
                R.id.header_record_text2, R.id.header_record_text3, R.id.header_record_text4, R.id.header_record_text5));
        // Best times are shown for 100 m and 400 m. The third slot is GONE, so it takes no room on
        // the page.
        assertEquals("1 min 40 s for 100 m | 8 min 0 s for 400 m", texts(v, R.id.best_time_text_1, R.id.best_time_text_2));
        assertEquals(View.GONE, v.findViewById(R.id.best_time_distance_click_3).getVisibility());
        // On the first sync nothing is marked new, and the marks are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.new_record_text1).getVisibility());

        // Tapping the first record row opens that training's detail screen, with the training's
        // objectId as the id extra.
        v.findViewById(R.id.record_area1).performClick();
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        assertEquals(synced.get(1).getObjectId(), single.getIntent().getStringExtra("id"));
    }

    @Test
    public void betterResultsAreMarkedNewAndCountedOnTheTab() throws Exception {
        ParseLorreraUser user = signUp("records");
        sync(user, 2, record(1, 0, 4, 25), record(1, 0, 16));
        achievements(openRoot(RootActivity.ACHIEVMENTS_FRAGMENT_PAGE));
        // The page was shown once before this reset, so the next sync has earlier results to
        // compare against.
        AppRunner.reset();

        // A faster 100 m, timed at 1 min 20 s against 1 min 40 s, beats both the best time and the
        // fastest pace, so the badge expects 2.
        sync(user, 2, record(1, 0, 4, 20));
        RootActivity root = openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE);
        TextView badge = root.findViewById(R.id.notifications_number_achievements);
        AppRunner.until("badge of 2", 15000, () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        // header_button3 switches to the achievements page, and opening it must hide the badge.
        root.findViewById(R.id.header_button3).performClick();
        View v = achievements(root);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals("1 min 20 s for 100 m", text(v, R.id.best_time_text_1));
        // Only the beaten entries are marked new, so the 400 m time and the second record row stay
        // unmarked.
        assertEquals(View.VISIBLE, v.findViewById(R.id.best_time_new_1).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.best_time_new_2).getVisibility());
        assertEquals("Fastest pace: 0 min 40 s / 100 m", text(v, R.id.header_record_text1));
        assertEquals(View.VISIBLE, v.findViewById(R.id.new_record_text1).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.new_record_text2).getVisibility());
    }

    @Test
    public void offlineAchievementsShowNoInternet() throws Exception {
        sync(signUp("records"), 2, record(1, 0, 4));
        // The network is switched off before RootActivity opens, so the page is built offline.
        AppRunner.network(false);
        RootActivity root = openRoot(RootActivity.ACHIEVMENTS_FRAGMENT_PAGE);
        assertTrue(page(root, 2) instanceof CannotConnectInternetFragment);
    }

    /**
     * The separator is added only between entries; for example, two views give "a | b".
     */
    static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " | " : "").append(text(v, id));
        return b.toString();
    }
}
