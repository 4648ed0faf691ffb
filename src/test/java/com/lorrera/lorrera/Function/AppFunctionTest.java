/*
 * Plain JUnit tests, without Robolectric, of AppFunction's static helpers: e-mail checking,
 * workout-type mapping, lap distance arithmetic, goal rounding, weight-unit positions and
 * detection of new records. The record tests build their model objects from JSON with Gson, so the
 * JSON keys must match the models' field names. No test shares state with another.
 */
package com.lorrera.lorrera.Function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorrera.lorrera.Model.Models.GlobalModel.AchievementsDistance;
import com.lorrera.lorrera.Model.Models.Parse.AchievementsRes;

import org.junit.Test;

/** AppFunction's rules that need no Android context. */
public class AppFunctionTest {

    @Test
    public void emailCheckGivesMinusOneForAnAddressElseTheErrorType() {
        // Empty and null both give 2, so a caller cannot tell them apart; a missing domain and an
        // embedded space both give 1.
        assertEquals(-1, AppFunction.isValidEmail("anna.kowalska+swim@example.co.uk"));
        assertEquals(2, AppFunction.isValidEmail(""));
        assertEquals(2, AppFunction.isValidEmail(null));
        assertEquals(1, AppFunction.isValidEmail("anna@"));
        assertEquals(1, AppFunction.isValidEmail("anna example.com"));
    }

    @Test
    public void workoutTypesMapToGoalCategories() {
        // defaults 1..5: distance, calories, pulse, pace, time
        assertEquals(0, AppFunction.convertType(1));
        // Only the ends of the default range are pinned here; codes 2 to 4 are left unchecked.
        assertEquals(4, AppFunction.convertType(5));
        // custom workouts use the watch codes 17..22 (WorkoutCharacteristic)
        assertEquals(0, AppFunction.convertType(17));
        // Within the custom codes, 18 and 21 are not checked; 16, just below the range, gives -1
        // like null.
        assertEquals(2, AppFunction.convertType(19));
        assertEquals(3, AppFunction.convertType(20));
        assertEquals(5, AppFunction.convertType(22));
        assertEquals(-1, AppFunction.convertType(16));
        assertEquals(-1, AppFunction.convertType(null));
    }

    @Test
    public void distancesCountTheFractionInSixthsOfAUnit() {
        // The fraction counts sixths: 25 + 3/6 = 25.5, and 40 laps × 25.5 = 1020.
        assertEquals(25.5f, AppFunction.calculateSingleLab(25, 3), 0f);
        assertEquals(1020, AppFunction.calculateDistanceInt(40, 25, 3));
        // 3 laps of a 33⅓ pool are 100, not 99.99
        assertEquals(100, AppFunction.calculateDistanceInt(3, 33, 2));
        // A whole-number distance is printed without a decimal part.
        assertEquals("100", AppFunction.calculateDistance(3, 33, 2));
        // 61 × (16 + 4/6) = 976 + 40.67 = 1016.67, shown with one decimal as 1016.7.
        assertEquals("1016.7", AppFunction.calculateDistance(61, 16, 4));
    }

    @Test
    public void goalsAreRoundedToTheStepWithinTheRange() {
        // calories: 40 kcal grid in 80..2400
        assertEquals(120, AppFunction.roundToVolue(120, 40, 80, 2400));
        // 130 lies 10 from 120 and 30 from 160, so it goes down; 141 lies 19 from 160 and 21 from
        // 120, so it goes up; 81 snaps down to the minimum 80.
        assertEquals(120, AppFunction.roundToVolue(130, 40, 80, 2400));
        assertEquals(160, AppFunction.roundToVolue(141, 40, 80, 2400));
        assertEquals(80, AppFunction.roundToVolue(81, 40, 80, 2400));
        // a 33⅓ pool: 100 is three lengths and stays as it is
        assertEquals(100, AppFunction.roundToVolue(100, 33.333332f, 100, 10000));
        // The grid is 100, 133.3, ...; 120 is nearer 133.3 (13.3 against 20), and the result is
        // cut to the whole number 133.
        assertEquals(133, AppFunction.roundToVolue(120, 33.333332f, 100, 10000));
        // rounding up past max goes one step back
        assertEquals(230, AppFunction.roundToVolue(238, 10, 10, 235));
    }

    @Test
    public void weightUnitPickerPositions() {
        assertEquals(1, AppFunction.weightUnitToInt("kg"));
        assertEquals(0, AppFunction.weightUnitToInt("lb"));
        // Anything but "kg", null included, maps to position 0 like "lb".
        assertEquals(0, AppFunction.weightUnitToInt(null));
        assertEquals("kg", AppFunction.weightUnitToString(1));
        assertEquals("lb", AppFunction.weightUnitToString(0));
    }

    @Test
    public void newBestTimesAreTheSlotsThatChanged() {
        Gson gson = new Gson();
        AchievementsDistance before = gson.fromJson("{\"a100\":{\"date\":\"d1\",\"value\":\"95 2\"},"
                + "\"a400\":{\"date\":\"0\",\"value\":\"0\"},\"a1000\":{\"date\":\"d3\",\"value\":\"900 2\"}}", AchievementsDistance.class);
        AchievementsDistance now = gson.fromJson("{\"a100\":{\"date\":\"d1\",\"value\":\"95 2\"},"
                + "\"a400\":{\"date\":\"d2\",\"value\":\"400 2\"},\"a1000\":{\"date\":\"d3\",\"value\":\"900 1\"}}", AchievementsDistance.class);
        int[] result = AppFunction.newDistanceRecords(now, before);
        // Slots run a100, a400, a1000: a100 is unchanged; a400 went from date "0" to d2; a1000's
        // value changed from "900 2" to "900 1". Two slots changed, so the count is 2.
        assertArrayEquals(new int[]{0, 1, 1}, result);
        assertEquals(2, AppFunction.countNewDistanceRecords(result));
        // an emptied slot is no new record
        assertArrayEquals(new int[]{0, 0, 0}, AppFunction.newDistanceRecords(before, before));
    }

    @Test
    public void newSummaryRecordsAreCountedAndFlagged() {
        Gson gson = new Gson();
        String record = "{\"date\":\"2016-05-03T10:20:30.123Z\",\"value\":%s,\"id\":\"h1\",\"unit\":2}";
        AchievementsRes before = gson.fromJson("{\"records\":{\"highestPulse\":" + String.format(record, "170")
                + ",\"mostCalories\":" + String.format(record, "500") + "}}", AchievementsRes.class);
        AchievementsRes now = gson.fromJson("{\"records\":{\"highestPulse\":" + String.format(record, "170")
                + ",\"mostCalories\":" + String.format(record, "640") + ",\"longestTraining\":" + String.format(record, "3600") + "}}",
                AchievementsRes.class);
        // The count is 2: mostCalories rose from 500 to 640, and longestTraining is new;
        // highestPulse is unchanged. The same call sets newAchiev on the objects in now, as the
        // next three asserts show.
        assertEquals(2, AppFunction.countNewSummaryRecords(now, before));
        assertFalse(now.getRecords().getHighestPulse().newAchiev);
        assertTrue(now.getRecords().getMostCalories().newAchiev);
        assertTrue(now.getRecords().getLongestTraining().newAchiev);
    }
}
