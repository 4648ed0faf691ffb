/*
 * Robolectric tests of AppFunction helpers that read the app's string resources, preferences or
 * Parse current user. Expected texts are built by text, which fills the same resource template
 * through ResourceStringFormat, so the asserts hold whatever wording the resources carry. The
 * calorie test makes a Parse user current through reflection, and the @After hook resets Parse so
 * that this user is not seen by later tests.
 */
package com.lorrera.lorrera.Function;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import bolts.Task;

/** AppFunction's texts and profile rules, which need the app's resources or its Parse user. */
@RunWith(RobolectricTestRunner.class)
public class AppFunctionTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /**
     * Arguments alternate key and value: ("#MM#", "2", "#SS#", "5") gives two keys and two values,
     * and an odd trailing argument is dropped by the integer halving.
     */
    private String text(int id, String... keysAndValues) {
        String[] keys = new String[keysAndValues.length / 2];
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = keysAndValues[2 * i];
            values[i] = keysAndValues[2 * i + 1];
        }
        return ResourceStringFormat.format(context.getString(id), keys, values);
    }

    @Test
    public void durationsShowHoursAndMinutesFromOneHourElseMinutesAndSeconds() {
        // 3725 s is 1 h 2 min 5 s; from one hour on, only hours and minutes show, so the 5 s are
        // dropped. 125 s is 2 min 5 s.
        assertEquals(text(R.string.duration_hh_and_mm, "#HH#", "1", "#MM#", "2"), AppFunction.getMinAndSecFromSecound(context, 3725));
        assertEquals(text(R.string.duration_mm_and_ss, "#MM#", "2", "#SS#", "5"), AppFunction.getMinAndSecFromSecound(context, 125));
    }

    @Test
    public void distancesAndPaceFollowTheUnitCode() {
        String meters = context.getString(R.string.metrics_meters);
        String laps = context.getString(R.string.metrics_laps);
        // 40 laps × (25 + 3/6) = 1020 meters.
        assertEquals(text(R.string.value_with_metric, "#value#", "1020", "#metric#", meters),
                AppFunction.calculateDistance(context, 40, 25, 3, GlobalConstant.METERS));
        // in laps mode the lap count itself is the distance
        assertEquals(text(R.string.value_with_metric, "#value#", "40", "#metric#", laps),
                AppFunction.calculateDistance(context, 40, 1, 0, GlobalConstant.LAPS));
        // 4 × (22 + 5/6) = 91.33, shown as 91.3 with the short yards label.
        assertEquals(text(R.string.value_with_metric, "#value#", "91.3", "#metric#", context.getString(R.string.metrics_short_yards)),
                AppFunction.calculateDistanceShortMetric(context, 4, 22, 5, GlobalConstant.YARDS));

        // pace is per 100 units, per 2 laps in laps mode
        String minSec = AppFunction.getMinAndSecFromSecound(context, 105);
        // The expected minute-and-second text for 105 s comes from the same helper, so only the
        // distance and unit parts differ between the two pace cases.
        assertEquals(text(R.string.pace_with_unit, "#value#", minSec, "#distance#", "100", "#metric#", context.getString(R.string.metrics_short_meters)),
                AppFunction.getPaceWithUnit(context, 105, GlobalConstant.METERS));
        assertEquals(text(R.string.pace_with_unit, "#value#", minSec, "#distance#", "2", "#metric#", context.getString(R.string.metrics_short_laps)),
                AppFunction.getPaceWithUnit(context, 105, GlobalConstant.LAPS));

        // a goal in laps is shown in the pool set up on the watch: 20 × 33⅓ m
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(context);
        preferences.setInt(GlobalConstant.DISTANCE_UNIT, GlobalConstant.METERS);
        preferences.setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 33);
        preferences.setInt(GlobalConstant.DISTANCE_UNIT_FRAG, 2);
        // The one-argument overload takes the unit, length 33 and fraction 2 (sixths) from these
        // preferences: 20 × 33.33 = 666.67, shown as 666.7.
        assertEquals(text(R.string.value_with_metric, "#value#", "666.7", "#metric#", meters), AppFunction.calculateDistance(context, 20));
    }

    @Test
    public void calorieTrackComesFromTheProfileInKilograms() throws Exception {
        CaloriesTrackModel unknown = AppFunction.getCalorieTrack();
        // With no current Parse user the track holds gender 2, age 25 and weight 70.
        assertEquals(2, unknown.getGender());
        assertEquals(25, unknown.getAge());
        assertEquals(70, unknown.getWeight());
        // For age 25: 205.8 − 17.125 − 17 = 171.675, which rounds to 172; integer math gives 172 ×
        // 60 / 100 = 103.
        assertEquals(172 * 60 / 100, AppFunction.getPercentageOfMaxHR(60));

        ParseLorreraUser user = new ParseLorreraUser();
        user.setGender(GlobalConstant.GENDER_FEMALE);
        user.setAge(40);
        user.setWeight(154);
        user.setWeightUnit(GlobalConstant.POUNDS_string);
        becomeCurrentUser(user);

        CaloriesTrackModel track = AppFunction.getCalorieTrack();
        // A female profile maps to gender 1, unlike the 2 used without a profile.
        assertEquals(1, track.getGender());
        assertEquals(40, track.getAge());
        // The weight was stored as 154 in pounds and comes out as 70 kilograms.
        assertEquals(70, track.getWeight());
        // age 40: round(205.8 - 27.4 - 17) = 161
        assertEquals(161 * 80 / 100, AppFunction.getPercentageOfMaxHR(80));
    }

    /** Makes the user the current one without a server, as a log-in would. */
    private static void becomeCurrentUser(ParseUser user) throws Exception {
        // saveCurrentUserAsync is not public, so it is looked up by reflection and made
        // accessible; being static, it is invoked with a null target, and waitForCompletion blocks
        // until the user is stored as current.
        Method save = ParseUser.class.getDeclaredMethod("saveCurrentUserAsync", ParseUser.class);
        save.setAccessible(true);
        ((Task<?>) save.invoke(null, user)).waitForCompletion();
    }
}
