/*
 * Stand-in for Google Fit's ConfigApi (play-services-fitness, not served here): only disableFit,
 * which the app calls when the user disconnects Google Fit.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface ConfigApi {
    PendingResult<Status> disableFit(GoogleApiClient client);
}
