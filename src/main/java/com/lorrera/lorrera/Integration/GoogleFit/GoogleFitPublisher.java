/*
 * Publishes one finished training to Google Fit. upDateGoogleFit checks the training and two
 * preference switches, builds a new client with only the history API, and connects it. On connect,
 * insertTraining builds one to three data sets that share the interval from the workout start to
 * start plus duration, and inserts each one. A one-element counter shared by the insert callbacks
 * disconnects the client after the last answer. A failed connection is only logged; no resolution
 * is started and nothing is retried.
 */
package com.lorrera.lorrera.Integration.GoogleFit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Utils.TrainingDataCalculations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes one training to Google Fit as a pool swim: the activity segment, the distance in metres
 * and the calories, each over the training's time span. Runs only when Google Fit is connected and
 * its "publish workouts" switch is on.
 */
public class GoogleFitPublisher {
    private static final String TAG = "GoogleFit";

    /**
     * Used for the preferences, the client builder and the package name of every data source.
     */
    private final Context _context;

    public GoogleFitPublisher(Context context) {
        _context = context;
    }

    public void upDateGoogleFit(final UserHistory history) {
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(_context);
        // Returns silently when there is no training, no start time, or when either the connection
        // status or the publish switch is off.
        if (history == null || history.getWorkoutStartedAt() == null
                || !preferences.getGoogleFitStatus() || !preferences.getGoogleFitPublishSwitchState()) {
            return;
        }

        // A new client is built for each call, and each insert round disconnects its own client.
        final GoogleApiClient client = new GoogleApiClient.Builder(_context)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                .build();
        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                insertTraining(client, history);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                Log.i(TAG, "Publisher connection suspended: " + cause);
            }
        });
        client.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                Log.i(TAG, "Publisher connection failed: " + result);
            }
        });
        client.connect();
    }

    private void insertTraining(final GoogleApiClient client, UserHistory history) {
        // The start is the workout's Date in epoch milliseconds; for a duration of 1800 s, end =
        // start + 1,800,000 ms, which is 30 minutes later.
        long start = history.getWorkoutStartedAt().getTime();
        // The duration is stored in seconds.
        long end = start + history.getDataDuration() * 1000L;

        final List<DataSet> dataSets = new ArrayList<>();

        // The swim-pool activity segment is always written, while distance and calories are added
        // only when present.
        DataSet activity = createDataSet(DataType.TYPE_ACTIVITY_SEGMENT);
        DataPoint segment = activity.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        segment.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.SWIMMING_POOL);
        activity.add(segment);
        dataSets.add(activity);

        // Distance needs both the total and its unit, because TrainingDataCalculations converts
        // the pair to metres.
        if (history.getDataDistanceTotal() != null && history.getDataDistanceUnit() != null) {
            DataSet distance = createDataSet(DataType.TYPE_DISTANCE_DELTA);
            DataPoint meters = distance.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            meters.getValue(Field.FIELD_DISTANCE).setFloat(TrainingDataCalculations.calculateDistanceInMetters(history));
            distance.add(meters);
            dataSets.add(distance);
        }

        // Calories are written as stored, with no conversion.
        if (history.getDataCalories() != null) {
            DataSet calories = createDataSet(DataType.TYPE_CALORIES_EXPENDED);
            DataPoint kcal = calories.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            kcal.getValue(Field.FIELD_CALORIES).setFloat(history.getDataCalories());
            calories.add(kcal);
            dataSets.add(calories);
        }

        // A one-element array lets the anonymous callbacks decrement a shared count; with three
        // data sets it starts at 3, and the third answer brings it to 0 and disconnects.
        final int[] pending = {dataSets.size()};
        for (DataSet dataSet : dataSets) {
            Fitness.HistoryApi.insertData(client, dataSet).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // A failed insert is only logged, but it still counts toward the disconnect.
                    if (!status.isSuccess()) {
                        Log.e(TAG, "Training not written to Google Fit: " + status);
                    }
                    // The client is closed once every data set has an answer.
                    if (--pending[0] == 0) {
                        client.disconnect();
                    }
                }
            });
        }
    }

    /**
     * Each data set gets a raw source under this app's package for its own data type.
     */
    private DataSet createDataSet(DataType dataType) {
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(_context)
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build();
        return DataSet.create(dataSource);
    }
}
