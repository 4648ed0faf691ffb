/*
 * Stand-in for Google Fit's HistoryApi (play-services-fitness, not served here): the one call the
 * app makes, writing a data set. The implementation in Fitness keeps what is written on the device.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public interface HistoryApi {
    PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet);
}
