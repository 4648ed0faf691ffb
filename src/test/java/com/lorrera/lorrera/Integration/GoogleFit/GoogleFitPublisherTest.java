/*
 * Checks how upDateGoogleFit turns a saved UserHistory into Google Fit data. With Fit marked
 * connected and the Fit switch on, it must write an activity segment, a distance delta and a
 * calories set. With the switch off, it must write nothing. Fitness.getWrittenDataSets keeps every
 * set written in the run, so each test counts it first and inspects only the sets added after that
 * count. The write happens once the client has connected on its own thread, so both tests pump the
 * main looper before checking.
 */
package com.lorrera.lorrera.Integration.GoogleFit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A saved training goes to Google Fit as a pool swim with its distance in metres and its calories. */
public class GoogleFitPublisherTest extends AppTest {

    /**
     * The segment's end time is asserted as start plus 1200 × 1000 ms, so the duration is read as
     * seconds.
     */
    private static UserHistory training(Date start) {
        UserHistory history = new UserHistory();
        history.setWorkoutStartedAt(start);
        history.setDataDuration(1200);
        // 40 lengths of a 25 1/2 m pool (fraction code 3 = 3/6).
        history.setDataDistanceTotal(40);
        // With the fraction the length is 25 + 3/6 = 25.5 m, and 40 lengths × 25.5 m give the 1020
        // m that the distance assertion expects.
        history.setDataDistanceScaling(25);
        history.setDataDistanceScalingFrac(3);
        history.setDataDistanceUnit(2);
        history.setDataCalories(310);
        return history;
    }

    /**
     * Returns the single data point of the set with the given type and fails if that set holds
     * more or fewer points. Types are compared with ==, so this relies on the DataType constants
     * being shared instances. If no set matches, it throws an AssertionError that lists every set
     * written.
     */
    private static DataPoint written(List<DataSet> dataSets, DataType type) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType() == type) {
                assertEquals(1, dataSet.getDataPoints().size());
                return dataSet.getDataPoints().get(0);
            }
        }
        throw new AssertionError(type + " not written: " + dataSets);
    }

    @Test
    public void writesTheTrainingWhenGoogleFitIsConnected() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferencesHelper.getInstance(context).setGoogleFitStartus(true);
        SharePreferencesHelper.getInstance(context).saveFitSwitchState(true);
        // The list of written sets grows over the whole run, so this count marks where this test's
        // own writes begin.
        int before = Fitness.getWrittenDataSets().size();
        Date start = new Date(1500000000000L);

        new GoogleFitPublisher(context).upDateGoogleFit(training(start));
        // Waits for the three sets this training should produce: the segment, the distance and the
        // calories.
        runMainLooperUntil(() -> Fitness.getWrittenDataSets().size() >= before + 3);

        List<DataSet> dataSets = Fitness.getWrittenDataSets();
        // Cuts the list down to the sets added after the count, so sets written by earlier tests
        // cannot match.
        dataSets = dataSets.subList(before, dataSets.size());
        DataPoint segment = written(dataSets, DataType.TYPE_ACTIVITY_SEGMENT);
        assertEquals(FitnessActivities.SWIMMING_POOL, segment.getValue(Field.FIELD_ACTIVITY).asActivity());
        assertEquals(start.getTime(), segment.getStartTime(TimeUnit.MILLISECONDS));
        assertEquals(start.getTime() + 1200 * 1000L, segment.getEndTime(TimeUnit.MILLISECONDS));
        // 40 lengths × 25.5 m = 1020 m, checked with a tolerance of 0.01.
        assertEquals(1020f, written(dataSets, DataType.TYPE_DISTANCE_DELTA).getValue(Field.FIELD_DISTANCE).asFloat(), 0.01f);
        assertEquals(310f, written(dataSets, DataType.TYPE_CALORIES_EXPENDED).getValue(Field.FIELD_CALORIES).asFloat(), 0.01f);
    }

    @Test
    public void writesNothingWhenPublishingIsSwitchedOff() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferencesHelper.getInstance(context).setGoogleFitStartus(true);
        SharePreferencesHelper.getInstance(context).saveFitSwitchState(false);
        // Taken before the publish call, so any write it caused would show up as a larger count.
        int before = Fitness.getWrittenDataSets().size();

        new GoogleFitPublisher(context).upDateGoogleFit(training(new Date()));
        // The condition is never true, so all 100 rounds run (about 1 s of real time and 2 s of
        // looper time). This gives the publisher every chance to write before the test asserts
        // that it did not.
        runMainLooperUntil(() -> false);

        assertEquals(before, Fitness.getWrittenDataSets().size());
    }

    /** GoogleApiClient connects on a thread of its own and answers on the main looper. */
    private static void runMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        // Same bounded wait as in the sign-in screen test: at most 100 rounds of a 10 ms sleep
        // followed by 20 ms of looper time, stopping early once the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
