package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.WatchJobs.count;
import static com.lorrera.lorrera.jobs.WatchJobs.pointer;
import static com.lorrera.lorrera.jobs.WatchJobs.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.Function.parse.UserHistoryFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.watch.StandInWatch;
import com.lorrera.lorrera.watch.Swim;
import com.parse.ParseACL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * From the logged-in start the app syncs with the watch: its swims land in UserHistory and
 * UserHistoryLap, the watch gets the user's goals and profile, and the firmware check ends the
 * sync. Needs the local backend.
 */
public class WatchSyncJobsTest extends AppTest {
    /**
     * Null when the test stops before the watch comes into range.
     */
    private StandInWatch watch;

    @After
    public void cleanUp() {
        if (watch != null) watch.leaveRange();
    }

    @Test
    public void syncDownloadsSwimsAndProgramsTheWatch() throws Exception {
        ParseLorreraUser user = signUp("sync");
        // Male, 41 years, 80 kg: the watch's calorie profile is {0, 41, 80, 0}.
        user.setGender("male");
        user.setAge(41);
        user.setWeight(80);
        user.setWeightUnit("kg");
        user.save();
        UserWorkoutCustom goal = new UserWorkoutCustom();
        goal.setUserId(user);
        goal.setWorkoutType(17);
        goal.setWorkoutParamFirst(8);
        goal.setWorkoutParamSecond(-1);
        goal.setPositionOnList(0);
        goal.setACL(new ParseACL(user));
        goal.save();
        watch = WatchJobs.watchInRange();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Integer> lapsByStart = new HashMap<>();
        // Keyed by start in UTC to whole seconds, the same form as the first 19 characters of the
        // saved ISO time, so the two maps compare key for key.
        for (Swim swim : watch.swims) lapsByStart.put(utc.format(swim.start.getTime()), swim.laps.size());

        AppRunner.launch();
        AppRunner.until("the profile on the watch", 120000,
                () -> Arrays.equals(new byte[]{0, 41, 80, 0}, watch.stored(UUIDAdresses.CALORIES_TRACKING_CHAR)));
        // The server's firmware catalogue has nothing for this watch: the firmware check ends the sync.
        AppRunner.untilOnTop(RootActivity.class, 10000);

        // The map comparison below needs exactly one row per swim, with the same start and a lap
        // total equal to that swim's lap count.
        JSONArray rows = WatchJobs.untilRows(user, 3);
        Map<String, Integer> saved = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // The watch gives whole seconds.
            saved.put(row.getJSONObject("workoutStartedAt").getString("iso").substring(0, 19), row.getInt("dataDistanceTotal"));
            String laps = "{\"historyId\":" + pointer("UserHistory", row.getString("objectId")) + "}";
            // Laps are saved after their history row, so wait until their count reaches the row's
            // lap total.
            AppRunner.until("the laps of " + row, 20000, () -> count("UserHistoryLap", laps) == row.optInt("dataDistanceTotal"));
            // numbered from 0, as the app counts them
            assertEquals(row.getInt("dataDistanceTotal"), count("UserHistoryLap", "{\"historyId\":" + pointer("UserHistory",
                    row.getString("objectId")) + ",\"lapNo\":{\"$lt\":" + row.getInt("dataDistanceTotal") + "}}"));
        }
        assertEquals(lapsByStart, saved);
        // The app writes the user's objectId to the watch as its owner.
        assertEquals(user.getObjectId(), watch.owner);
        // Downloaded swims are cleared from the watch.
        assertTrue(watch.swims.isEmpty());
        // The goal in slot 0, then the visible default goals (a water watch has no type 4).
        byte[] types = new byte[30];
        // Three bytes per goal: the type, then its parameter low byte first; defaults carry 0, 0.
        // Unused slots of the 30 bytes stay zero.
        byte[] written = {17, 8, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 5, 0, 0};
        System.arraycopy(written, 0, types, 0, written.length);
        assertArrayEquals(types, watch.stored(UUIDAdresses.WORKOUTS_TYPES_CHAR));
        // A default of -1 makes a missing saved id fail.
        assertEquals(watch.watchId(), prefs().getInt(GlobalConstant.WATCH_ID, -1));
        // The watch's information is read once: one Device row.
        assertEquals(1, count("Device", "{\"serialNo\":\"" + watch.serial + "\"}"));
    }

    @Test
    public void aRecordTheWatchCutShortKeepsItsLaps() {
        // The header counts five laps, but the watch's memory held two, the second one flagged last.
        byte[] bytes = new Swim(Calendar.getInstance(), Swim.DISTANCE, 8, 0)
                .lap(60, 90, 100, 110, 12).lap(62, 92, 102, 112, 13).record();
        // The parser reports byte 12 as the distance; raising it to 5 leaves only two laps behind
        // it.
        bytes[12] = 5;
        // The parser takes boxed bytes.
        List<Byte> data = new ArrayList<>();
        for (byte b : bytes) data.add(b);

        RecordModel record = UserHistoryFunction.recordDataParse(data);
        // The distance follows the header, while only the laps actually present are parsed.
        assertEquals(5, record.getDistance());
        assertEquals(2, record.getLap().size());
        assertTrue(record.getLap().get(1).isLast_lap());
        assertEquals(1, UserHistoryFunction.isWorkoutRecordValid(data, record, 2));
    }
}
