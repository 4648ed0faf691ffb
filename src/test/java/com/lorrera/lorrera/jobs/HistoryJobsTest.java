/*
 * Robolectric tests of the training history against the local backend: the list, its period
 * summary and charts, one training's laps, and the note, delete and pool-length actions. record
 * builds watch records, and sync stores them through UserHistoryFunction.addHistoryData, then
 * polls the backend until every row and lap exists. openRoot, historyList and openTraining start
 * screens and wait until they show the expected row counts. The fields user, synced and unit are
 * shared within one test, so unit must be set before syncNewUser, and syncNewUser must run before
 * user or synced is read.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.data.ChartData;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.PoolActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.ViewPagerAdapter;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.Fragments.EmptyHistoryFragment;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.UserHistoryFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Workout.Type.WorkoutTypeParam;
import com.lorrera.lorrera.Model.Models.Workout.Workout.LapModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The training history, its summary, one training, its note, delete and pool length. */
public class HistoryJobsTest extends AppTest {
    /**
     * Set by syncNewUser or by a test's own signUp; where(user) and every backend query of a test
     * depend on it.
     */
    private ParseLorreraUser user;
    /** The synced trainings, in the order of the records. */
    private final List<UserHistory> synced = new ArrayList<>();
    /** The watch's distance unit: 0 laps, 1 yards, 2 meters. */
    private int unit = 2;

    /** A watch record: laps of 30 s, 10 kcal and pulse 100/120/140 each; pulse 120, pace 60 s. */
    static RecordModel record(int type, int param, int laps) {
        // 30 s laps: 4 laps give 40 kcal, 120 s, pulse 120 and pace 60.
        return record(type, param, laps, 30);
    }

    /** Records made so far: each one swum a minute after the one before, all in the last day. */
    private static int made;

    /** The same with laps of the given seconds: pulse 4 and pace 2 times that. */
    static RecordModel record(int type, int param, int laps, int lapSeconds) {
        // Each lap gets its index, marks only the final one as last, and has pulse 100/120/140, 10
        // kcal and the given lap seconds.
        List<LapModel> lapModels = new ArrayList<>();
        for (int i = 0; i < laps; i++) lapModels.add(new LapModel(i, i == laps - 1, 100, 120, 140, 10, lapSeconds));
        Calendar swum = Calendar.getInstance();
        // The first record is 999 minutes before now, the next 998, and so on. Every record thus
        // gets its own start time, and later records are newer.
        swum.add(Calendar.MINUTE, ++made - 1000);
        // Totals follow from the laps: 4 laps of 30 s give 40 kcal and 120 s, with pulse 4 × 30 =
        // 120 and pace 2 × 30 = 60.
        return new RecordModel(swum, new WorkoutTypeParam(type, param, -1), laps,
                10 * laps, lapSeconds * laps, 4 * lapSeconds, 2 * lapSeconds, lapModels);
    }

    /**
     * The Robolectric application, used as the context for preferences, intents and the sync.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A Parse query matching rows whose userId points at this user. It also serves as the base
     * JSON of rows created directly, which gives them the same pointer.
     */
    static String where(ParseLorreraUser user) {
        return "{\"userId\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}";
    }

    /** A new user and the watch records its first sync stores. */
    void syncNewUser(RecordModel... records) throws Exception {
        // A fresh user per call; the stored trainings are appended to synced, so a second call
        // would mix users.
        user = signUp("history");
        synced.addAll(sync(user, unit, records));
    }

    /**
     * Stores the user's watch records as the sync does (pool of 25 in the given unit, with the sync's
     * prefs) and waits for their rows and laps; returns the trainings in the order of the records.
     */
    static List<UserHistory> sync(ParseLorreraUser user, int unit, RecordModel... records) throws Exception {
        // The sync reads the distance unit, pool length and fraction from these preferences, so
        // they must be set before addHistoryData runs.
        SharePreferencesHelper prefs = SharePreferencesHelper.getInstance(app());
        prefs.setInt(GlobalConstant.DISTANCE_UNIT, unit);
        prefs.setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 25);
        prefs.setInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
        // Counts the laps whose historyId is any UserHistory of this user; limit=0 with count=1
        // returns only the count.
        String lapsPath = "classes/UserHistoryLap?limit=0&count=1&where=" + URLEncoder.encode(
                "{\"historyId\":{\"$inQuery\":{\"where\":" + where(user) + ",\"className\":\"UserHistory\"}}}", "UTF-8");
        // The expected total is the laps already stored plus every lap of the new records. For
        // example, 0 + 4 + 4 gives 8.
        int laps = Backend.call("GET", lapsPath, null).optInt("count");
        for (RecordModel r : records) laps += r.getLap().size();
        // laps is reassigned in the loop, so the lambda below needs this final copy.
        int allLaps = laps;
        List<UserHistory> synced = new ArrayList<>();
        // Each stored training arrives through onDataLoaded; onSuccess and onError are ignored, so
        // only the polling below tells when the work is done.
        UserHistoryFunction.addHistoryData(app(), Arrays.asList(records), new IParseCallback() {
            public void onSuccess() { }
            public void onError() { }
            public void onDataLoaded(Object data) {
                synced.add((UserHistory) data);
            }
        });
        // Waits until every delivered training has its objectId and the lap count reaches the
        // total. A training still unsaved, or missing laps, keeps the wait going for up to 30 s.
        AppRunner.until("synced laps", 30000, () -> {
            for (UserHistory training : synced) if (training.getObjectId() == null) return false;
            return Backend.call("GET", lapsPath, null).optInt("count") == allLaps;
        });
        // Only a non-empty sync marks that a history exists; the empty-history test sets the flag
        // itself.
        if (records.length > 0) prefs.setBoolean(GlobalConstant.IS_HISTORY, true);
        return synced;
    }

    /** RootActivity as the sync (WatchOperationFragment) starts it. */
    static RootActivity openRoot(int page) {
        // FLAG_ACTIVITY_CLEAR_TOP with the initPage extra, as the sync passes them, chooses which
        // pager page opens.
        AppRunner.start(new Intent(app(), RootActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("initPage", page));
        return AppRunner.untilOnTop(RootActivity.class, 5000);
    }

    /**
     * Reads the fragment held by the pager adapter at that position. Page 1 is the history page in
     * every use here.
     */
    static android.support.v4.app.Fragment page(RootActivity root, int page) {
        ViewPager pager = root.findViewById(R.id.root_view_pager);
        return ((ViewPagerAdapter) pager.getAdapter()).getFragment(page);
    }

    /** The list on the history page once it holds the given rows, laid out on the screen. */
    static ListView historyList(RootActivity root, int rows) {
        // The page's view, and with it the list, may not exist yet, so each lookup is null-checked
        // before comparing the adapter count.
        AppRunner.until(rows + " history rows", 15000, () -> {
            View page = page(root, 1).getView();
            ListView l = page == null ? null : page.findViewById(R.id.history_list_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows;
        });
        ListView list = page(root, 1).getView().findViewById(R.id.history_list_view);
        // An explicit measure and layout at 1080 × 5000 makes the ListView create child views, so
        // getChildAt works without a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Throws if the view under that id is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListShowsSyncedTrainingsAndOpensOne() throws Exception {
        // Newest first: child 0 is the second record, a goal of 200 m with 4 × 25 = 100 m swum.
        // Child 1 is the first record, with no goal.
        syncNewUser(record(1, 0, 4), record(17, 8, 4));

        ListView list = historyList(openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE), 2);
        assertEquals("Swam 100 meters of 200 meters", text(list.getChildAt(0), R.id.history_training_text));
        assertEquals("Swam 100 meters", text(list.getChildAt(1), R.id.history_training_text));

        // Position 1 is the older training, so the opened screen must carry synced.get(0)'s
        // objectId.
        list.performItemClick(list.getChildAt(1), 1, 1);
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        assertEquals(synced.get(0).getObjectId(), single.getIntent().getStringExtra("id"));
    }

    @Test
    public void watchRecordSyncedAgainIsRefusedAsDuplicateWithoutLaps() throws Exception {
        // The same RecordModel instance is sent twice, with the same start time and laps.
        RecordModel swim = record(1, 0, 4);
        syncNewUser(swim);

        List<UserHistory> resent = new ArrayList<>();
        UserHistoryFunction.addHistoryData(app(), Arrays.asList(swim), new IParseCallback() {
            public void onSuccess() { }
            public void onError() { }
            public void onDataLoaded(Object data) {
                resent.add((UserHistory) data);
            }
        });
        // Nothing signals a refused record, so the test just runs 6 s. Then the second copy has no
        // objectId, and the backend still holds one row and 4 laps.
        AppRunner.run(6000);
        assertNull(resent.get(0).getObjectId());
        assertEquals(1, Backend.query("UserHistory", where(user)).optJSONArray("results").length());
        assertEquals(4, Backend.call("GET", "classes/UserHistoryLap?limit=0&count=1&where=" + URLEncoder.encode(
                "{\"historyId\":{\"$inQuery\":{\"where\":" + where(user) + ",\"className\":\"UserHistory\"}}}",
                "UTF-8"), null).optInt("count"));
    }

    @Test
    public void emptyHistoryShowsTheEmptyPageOnlyWhenTheEmptyResultIsFromTheServer() throws Exception {
        // A user with no trainings, with the flag forced on so the history page asks the server.
        syncNewUser();
        SharePreferencesHelper prefs = SharePreferencesHelper.getInstance(app());
        prefs.setBoolean(GlobalConstant.IS_HISTORY, true);

        RootActivity root = openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE);
        // The server's empty result brings the empty page and clears the flag. It is read with
        // default true, so only a stored false passes.
        AppRunner.until("empty history page", 15000, () -> page(root, 1) instanceof EmptyHistoryFragment);
        assertFalse(prefs.getBoolean(GlobalConstant.IS_HISTORY, true));
        // Closes the first phase's screens before the offline phase.
        AppRunner.reset();

        // Offline, the list opens with 0 rows. The flag must stay set (read with default false),
        // because an empty result not from the server proves nothing.
        prefs.setBoolean(GlobalConstant.IS_HISTORY, true);
        AppRunner.network(false);
        historyList(openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE), 0);
        AppRunner.run(1000);
        assertTrue(prefs.getBoolean(GlobalConstant.IS_HISTORY, false));
    }

    @Test
    public void offlineHistoryListShowsTheTrainingsKeptOnThePhone() throws Exception {
        // Synced while online, then read with the network off, so the row can only come from the
        // phone's copy.
        syncNewUser(record(1, 0, 4));

        AppRunner.network(false);
        ListView list = historyList(openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE), 1);
        assertEquals("Swam 100 meters", text(list.getChildAt(0), R.id.history_training_text));
    }

    @Test
    public void trainingsWithoutStartDateTypeOrGoalResultDoNotBreakTheList() throws Exception {
        // Rows are created directly with an ACL that gives this user read and write, bypassing the
        // sync so fields can be left out.
        user = signUp("history");
        JSONObject acl = new JSONObject().put(user.getObjectId(), new JSONObject().put("read", true).put("write", true));
        // Newest first: no start date (the server lists it first), a distance goal without its
        // distance, a training of 20 kcal, and one without workout type.
        Backend.create("UserHistory", new JSONObject(where(user)).put("ACL", acl).put("workoutType", 2).put("dataCalories", 40));
        Backend.create("UserHistory", new JSONObject(where(user)).put("ACL", acl).put("workoutStartedAt", started(0))
                .put("workoutType", 17).put("workoutParamFirst", 8));
        Backend.create("UserHistory", new JSONObject(where(user)).put("ACL", acl).put("workoutStartedAt", started(1))
                .put("workoutType", 2).put("dataCalories", 20));
        Backend.create("UserHistory", new JSONObject(where(user)).put("ACL", acl).put("workoutStartedAt", started(2))
                .put("dataCalories", 30));
        SharePreferencesHelper.getInstance(app()).setBoolean(GlobalConstant.IS_HISTORY, true);

        // The goal without its distance is dropped and its row shows the next training.
        ListView list = historyList(openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE), 3);
        // The row without a start date shows an empty subtext and no month header.
        assertEquals("Burned 40 kcal", text(list.getChildAt(0), R.id.history_training_text));
        assertEquals("", text(list.getChildAt(0), R.id.history_training_subtext));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.history_month_header).getVisibility());
        assertEquals("Burned 20 kcal", text(list.getChildAt(1), R.id.history_training_text));
    }

    /**
     * A Parse Date value: the ISO instant the given number of minutes before now.
     */
    static JSONObject started(int minutesAgo) throws Exception {
        return new JSONObject().put("__type", "Date").put("iso", java.time.Instant.now().minusSeconds(60 * minutesAgo).toString());
    }

    @Test
    public void historyOfMoreThanAThousandTrainingsListsThemAll() throws Exception {
        user = signUp("history");
        // 1001 rows, one more than a thousand, each with calories i and started i minutes ago, all
        // sent in a single batch call.
        JSONArray requests = new JSONArray();
        for (int i = 0; i < 1001; i++) {
            requests.put(new JSONObject().put("method", "POST").put("path", "/parse/classes/UserHistory").put("body",
                    new JSONObject(where(user)).put("workoutType", 2).put("dataCalories", i).put("workoutStartedAt", started(i))));
        }
        Backend.call("POST", "batch", new JSONObject().put("requests", requests).toString());
        SharePreferencesHelper.getInstance(app()).setBoolean(GlobalConstant.IS_HISTORY, true);

        // Passes only if the adapter reaches all 1001 rows.
        historyList(openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE), 1001);
    }

    /** A training of this user as addHistoryData stores it, started the given days ago, in a 25 yd pool. */
    void storeOldTraining(int daysAgo, int laps, int pulse) throws Exception {
        // The same ACL as the directly created rows above, so the user can read and write this
        // training.
        JSONObject acl = new JSONObject().put(user.getObjectId(), new JSONObject().put("read", true).put("write", true));
        JSONObject started = new JSONObject().put("__type", "Date").put("iso",
                java.time.Instant.now().minus(java.time.Duration.ofDays(daysAgo)).toString());
        // Distance unit 1 (yards, as the unit field reads) with a 25 pool. Distance is stored as
        // laps, with 10 kcal and 30 s per lap, pace 60 and the given pulse.
        Backend.create("UserHistory", new JSONObject(where(user)).put("ACL", acl).put("workoutStartedAt", started)
                .put("dataDistanceUnit", 1).put("dataDistanceScaling", 25).put("dataDistanceScalingFrac", 0)
                .put("workoutType", 1).put("workoutParamFirst", 0).put("workoutParamSecond", -1)
                .put("dataDistanceTotal", laps).put("dataCalories", 10 * laps).put("dataDuration", 30 * laps)
                .put("dataPulseAvg", pulse).put("dataPaceAvg", 60));
    }

    @Test
    public void summaryTotalsTheChosenPeriodAndDrawsTheChosenChart() throws Exception {
        // Trainings of 4 and 16 laps in meters, plus a 10-lap yard training 60 days old with pulse
        // 0.
        syncNewUser(record(1, 0, 4), record(17, 8, 16));
        storeOldTraining(60, 10, 0);

        RootActivity root = openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE);
        historyList(root, 3);
        // After the toggle, child 0 is the summary header. The default period holds 3 rows: the
        // header and the two recent trainings, so 2 trainings, (4 + 16) × 25 = 500 m, 200 kcal,
        // pulse 120 and 600 s.
        root.findViewById(R.id.histiry_change_button).performClick();
        ListView list = historyList(root, 3);
        assertEquals("2 | 500 m | 200 kcal | 120 bpm | 10 min 0 s", summary(list.getChildAt(0)));
        // the last of the six weeks is this week, from its Monday to its Sunday
        Calendar monday = Calendar.getInstance();
        // This week's Monday and the day six days after, formatted dd.mm-dd.mm to match the sixth
        // bar label.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        // The chart's data sits in a field named data, read by reflection to get its x labels.
        List<String> weeks = ((ChartData<?>) ReflectionHelpers.getField(list.getChildAt(0).findViewById(R.id.chart_bar), "data")).getXVals();
        assertEquals(String.format("%1$td.%1$tm-%2$td.%2$tm", monday, sunday), weeks.get(5));

        list.getChildAt(0).findViewById(R.id.button_time_history2).performClick();
        // Three months add the yard training: 30 laps, 300 kcal, 900 s = 15 min, and the pulse
        // stays 120 with the 0 left out.
        list = historyList(root, 4);
        View header = list.getChildAt(0);
        // three months take in the yards training: no common unit, so laps; its pulse of 0 is not averaged
        assertEquals("3 | 30 laps | 300 kcal | 120 bpm | 15 min 0 s", summary(header));

        // This chart shows the line chart and hides the bar chart, whose slot stays reserved
        // (INVISIBLE, not GONE).
        header.findViewById(R.id.button_chart4).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.chart).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.chart_bar).getVisibility());
        assertEquals("Pace", text(header, R.id.legend_left));

        // Child 0 is the header, so child 1 is the newest training, synced.get(1).
        list.performItemClick(list.getChildAt(1), 1, 1);
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        assertEquals(synced.get(1).getObjectId(), single.getIntent().getStringExtra("id"));
    }

    static String summary(View header) {
        // The five summary fields joined with " | " for a single comparison.
        return text(header, R.id.training_count) + " | " + text(header, R.id.sum_distance) + " | "
                + text(header, R.id.sum_calories) + " | " + text(header, R.id.sum_pulse) + " | " + text(header, R.id.sum_time);
    }

    /** The training screen as the history list opens it, once its laps are shown. */
    static HistorySingleTrainingActivity openTraining(UserHistory training, int tableRows) {
        // The history list opens a training by its objectId in the id extra. The table count
        // includes the header row, so 4 laps give 5 rows.
        AppRunner.start(new Intent(app(), HistorySingleTrainingActivity.class).putExtra("id", training.getObjectId()));
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        TableLayout table = single.findViewById(R.id.single_workout_history_table);
        AppRunner.until(tableRows + " table rows", 15000, () -> table.getChildCount() == tableRows);
        return single;
    }

    /**
     * Each cell is a TextView or holds one under item_text; a cell with neither adds an empty
     * entry. Every entry is followed by "|".
     */
    static String row(TableLayout table, int index) {
        StringBuilder b = new StringBuilder();
        TableRow row = (TableRow) table.getChildAt(index);
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            TextView t = cell instanceof TextView ? (TextView) cell : cell.findViewById(R.id.item_text);
            b.append(t == null ? "" : t.getText()).append("|");
        }
        return b.toString();
    }

    @Test
    public void trainingShowsLapsDetailsAndGoal() throws Exception {
        // Goal 19 with a low of 100 and a high of 150; the test only sets the high.
        RecordModel pulseGoal = record(19, 100, 4);
        pulseGoal.getWorkout_type().setParamHigh(150);
        syncNewUser(record(17, 8, 4), pulseGoal);
        UserHistory training = synced.get(0);
        // the same lap stored twice (a repeated sync) is shown once
        JSONObject acl = new JSONObject().put(user.getObjectId(), new JSONObject().put("read", true).put("write", true));
        // A second lap numbered 1 for the same training; the table still shows 5 rows, so the copy
        // is dropped.
        Backend.create("UserHistoryLap", new JSONObject().put("ACL", acl).put("lapNo", 1).put("lapLast", false)
                .put("dataPulseMin", 100).put("dataPulseAvg", 120).put("dataPulseMax", 140).put("dataCalories", 10)
                .put("dataDuration", 30).put("historyId", new JSONObject().put("__type", "Pointer")
                        .put("className", "UserHistory").put("objectId", training.getObjectId())));

        HistorySingleTrainingActivity single = openTraining(training, 5);
        TableLayout table = single.findViewById(R.id.single_workout_history_table);
        assertEquals("|Lap|Lap time|Total time|Min pulse|Avg pulse|Max pulse|Calories|", row(table, 0));
        // Row 2 is lap 2: 2 × 25 = 50 m after 60 s in total.
        assertEquals("2|50.0 m|0 min 30 s|1 min 0 s|100|120|140|10 kcal|", row(table, 2));
        assertEquals("4|100.0 m|0 min 30 s|2 min 0 s|100|120|140|10 kcal|", row(table, 4));
        View v = single.getWindow().getDecorView();
        // 4 laps give 100 m, 40 kcal and 120 s. The pace is 60 s per 100 m, and the pulse is 120.
        assertEquals("100 m | 40 kcal | 2 min 0 s | 1 min 0 s / 100 m | 120 bpm", text(v, R.id.single_workout_distance)
                + " | " + text(v, R.id.single_workout_calories) + " | " + text(v, R.id.single_workout_time)
                + " | " + text(v, R.id.single_workout_pace) + " | " + text(v, R.id.single_workout_pulse));
        assertEquals("100 meters, goal 200 m: Goal of 200 m not reached", text(v, R.id.result) + " " + text(v, R.id.result_unit)
                + ", goal " + text(v, R.id.goal_name) + ": " + text(v, R.id.result_subtext));
        Calendar started = Calendar.getInstance();
        started.setTime(training.getWorkoutStartedAt());
        // Calendar months are zero-based, hence the +1 in the month/day/year title.
        assertEquals((started.get(Calendar.MONTH) + 1) + "/" + started.get(Calendar.DAY_OF_MONTH) + "/"
                + started.get(Calendar.YEAR), text(v, R.id.root_title));

        // Opens the chart chooser, then picks the fourth chart; the chooser text and legend follow
        // the choice.
        v.findViewById(R.id.choose_chart_button).performClick();
        v.findViewById(R.id.button_chart4).performClick();
        assertEquals("Average pulse", text(v, R.id.chart_choser_main_text));
        assertEquals("Pulse (bpm)", text(v, R.id.legend_left));

        // an average pulse of 120 keeps a goal of 100 - 150 bpm
        v = openTraining(synced.get(1), 5).getWindow().getDecorView();
        assertEquals("Pulse kept in the zone. Well done!", text(v, R.id.result_subtext));
    }

    @Test
    public void longTrainingShowsFirstAndLastLapsUntilTheDividerIsTapped() throws Exception {
        // 10 laps give 9 rows: the header, laps 1–3, a divider at row 4, and laps 7–10 at rows
        // 5–8.
        syncNewUser(record(1, 0, 10));

        HistorySingleTrainingActivity single = openTraining(synced.get(0), 9);
        TableLayout table = single.findViewById(R.id.single_workout_history_table);
        assertEquals("3|75.0 m|0 min 30 s|1 min 30 s|100|120|140|10 kcal|", row(table, 3));
        assertEquals("7|175.0 m|0 min 30 s|3 min 30 s|100|120|140|10 kcal|", row(table, 5));
        assertEquals("10|250.0 m|0 min 30 s|5 min 0 s|100|120|140|10 kcal|", row(table, 8));
        View v = single.getWindow().getDecorView();
        // 10 × 25 = 250 m; this workout type shows no goal, only the distance.
        assertEquals("250 meters, No goal: Distance swum", text(v, R.id.result) + " " + text(v, R.id.result_unit)
                + ", " + text(v, R.id.goal_name) + ": " + text(v, R.id.result_subtext));

        // Tapping the divider lists all laps: 11 rows, with lap 5 at row 5.
        table.getChildAt(4).performClick();
        assertEquals(11, table.getChildCount());
        assertEquals("5|125.0 m|0 min 30 s|2 min 30 s|100|120|140|10 kcal|", row(table, 5));
    }

    @Test
    public void offlineTrainingNotKeptOnThePhoneShowsNoInternet() throws Exception {
        syncNewUser();
        AppRunner.network(false);
        // Opened by a hashCode extra instead of an id, with the network off; no kept training
        // matches it.
        AppRunner.start(new Intent(app(), HistorySingleTrainingActivity.class).putExtra("hashCode", 1));
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        AppRunner.until("no internet page", 10000, () ->
                single.getSupportFragmentManager().findFragmentByTag("CannotConnectFragmentLorreraWatch") instanceof CannotConnectInternetFragment);
    }

    /** Opens the training's options menu (the share button) and returns its view. */
    static View menu(HistorySingleTrainingActivity single) {
        // The share button opens a popup fragment under SHARE_POPUP; the 300 ms run lets it attach
        // before its view is read.
        single.findViewById(R.id.share_button).performClick();
        AppRunner.run(300);
        return single.getSupportFragmentManager().findFragmentByTag(GlobalConstant.SHARE_POPUP).getView();
    }

    /** The message of the dialog on screen, after pressing its button (or none). */
    static String answerDialog(int button) {
        // Reads the message first, since clicking a button may dismiss the dialog. A button of 0
        // leaves it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (button != 0) ((AlertDialog) dialog).getButton(button).performClick();
        AppRunner.run(300);
        return message;
    }

    static JSONObject stored(UserHistory training) {
        // The row as the backend holds it now, fetched by objectId.
        return Backend.call("GET", "classes/UserHistory/" + training.getObjectId(), null);
    }

    @Test
    public void noteIsAddedThenOfferedForEditing() throws Exception {
        syncNewUser(record(1, 0, 4));
        HistorySingleTrainingActivity single = openTraining(synced.get(0), 5);

        View menu = menu(single);
        // Before any note exists, the menu offers to add one.
        assertEquals("Add note", text(menu, R.id.add_note_text));
        menu.findViewById(R.id.add_note_button).performClick();
        ((EditText) menu.findViewById(R.id.add_note_edit_text)).setText("Felt strong");
        menu.findViewById(R.id.save_button).performClick();
        // The confirmation dialog appears before the note reaches the backend, so the stored note
        // is polled for.
        assertEquals("Note saved", answerDialog(AlertDialog.BUTTON_POSITIVE));
        AppRunner.until("note stored", 10000, () -> "Felt strong".equals(stored(synced.get(0)).optString("note")));
        assertEquals(View.VISIBLE, single.findViewById(R.id.note_area).getVisibility());
        assertEquals("Felt strong", text(single.getWindow().getDecorView(), R.id.note_text_field));

        // Reopening the menu now offers editing, prefilled with the saved text.
        menu = menu(single);
        assertEquals("Edit note", text(menu, R.id.add_note_text));
        assertEquals("Felt strong", text(menu, R.id.add_note_edit_text));
    }

    @Test
    public void deleteMarksTheTrainingDeletedAndTheListDropsIt() throws Exception {
        // Newest first: child 0 is the 6-lap training, synced.get(1), which shows 7 table rows.
        syncNewUser(record(1, 0, 4), record(1, 0, 6));
        RootActivity root = openRoot(RootActivity.TRAININGS_FRAGMENT_PAGE);
        ListView list = historyList(root, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        HistorySingleTrainingActivity single = AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        TableLayout table = single.findViewById(R.id.single_workout_history_table);
        AppRunner.until("laps", 10000, () -> table.getChildCount() == 7);

        menu(single).findViewById(R.id.delete_button).performClick();
        assertEquals("Delete this training?", answerDialog(AlertDialog.BUTTON_POSITIVE));
        AppRunner.untilOnTop(RootActivity.class, 10000);
        // The row still exists but carries deletedAt; the list then drops it, leaving the 4-lap,
        // 100 m training.
        assertTrue(stored(synced.get(1)).has("deletedAt"));
        list = historyList(root, 1);
        assertEquals("Swam 100 meters", text(list.getChildAt(0), R.id.history_training_text));
    }

    @Test
    public void deleteRefusedByTheServerShowsTheNetworkError() throws Exception {
        syncNewUser(record(1, 0, 4));
        HistorySingleTrainingActivity single = openTraining(synced.get(0), 5);
        // The row is removed on the server first, so the app's delete is refused.
        Backend.call("DELETE", "classes/UserHistory/" + synced.get(0).getObjectId(), null);

        menu(single).findViewById(R.id.delete_button).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        AppRunner.until("error toast", 10000, () ->
                "No network connection. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the training screen stays on top.
        assertEquals(single, AppRunner.top());
    }

    /**
     * The pool length and unit texts, joined by a space.
     */
    static String pool(PoolActivity pool) {
        return text(pool.getWindow().getDecorView(), R.id.pool_length_value) + " "
                + text(pool.getWindow().getDecorView(), R.id.pool_unit);
    }

    @Test
    public void poolLengthIsCorrectedOnThePoolScreen() throws Exception {
        syncNewUser(record(1, 0, 4));
        HistorySingleTrainingActivity single = openTraining(synced.get(0), 5);

        menu(single).findViewById(R.id.change_distance).performClick();
        assertEquals("Correct the pool length of this training?", answerDialog(AlertDialog.BUTTON_POSITIVE));
        PoolActivity pool = AppRunner.untilOnTop(PoolActivity.class, 5000);
        // The pool screen starts from the training's own pool: 25 meters, as sync stored it.
        assertEquals("25.0 meters", pool(pool));
        ((NumberPicker) pool.findViewById(R.id.length_picker)).setValue(50);
        ((NumberPicker) pool.findViewById(R.id.fraction_picker)).setValue(2);
        pool.findViewById(R.id.confirm_button).performClick();

        AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);
        AppRunner.until("202 m", 10000, () -> "202 m".equals(text(single.getWindow().getDecorView(), R.id.single_workout_distance)));
        JSONObject row = stored(synced.get(0));
        assertEquals("50 3 2", row.getInt("dataDistanceScaling") + " " + row.getInt("dataDistanceScalingFrac") + " "
                + row.getInt("dataDistanceUnit"));
        // Read with default false, so only a stored true passes: the list is told to reload.
        assertTrue(SharePreferencesHelper.getInstance(app()).getBoolean(GlobalConstant.REFRESH_LIST, false));
    }

    @Test
    public void poolScreenStartsFromA25MeterPoolForLapTrainingsAndNeedsInternet() throws Exception {
        // Unit 0 (laps) must be set before syncNewUser, since sync writes it to the preferences
        // the stored training takes.
        unit = 0;
        syncNewUser(record(1, 0, 4));
        HistorySingleTrainingActivity single = openTraining(synced.get(0), 5);

        menu(single).findViewById(R.id.change_distance).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        PoolActivity pool = AppRunner.untilOnTop(PoolActivity.class, 5000);
        // A training counted in laps still opens the pool screen at 25 meters, with the unit
        // picker on 2.
        assertEquals("25.0 meters", pool(pool));
        assertEquals(2, ((NumberPicker) pool.findViewById(R.id.unit_picker)).getValue());
        pool.findViewById(R.id.cancel_button).performClick();
        AppRunner.untilOnTop(HistorySingleTrainingActivity.class, 5000);

        // Offline, the pool action shows the no-internet fragment instead of the dialog.
        AppRunner.network(false);
        menu(single).findViewById(R.id.change_distance).performClick();
        AppRunner.until("no internet page", 5000, () -> single.getSupportFragmentManager()
                .findFragmentByTag("CannotConnectFragmentLorreraWatch") instanceof CannotConnectInternetFragment);
    }
}
