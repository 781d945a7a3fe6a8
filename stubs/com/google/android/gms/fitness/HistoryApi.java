/*
 * Stand-in for com.google.android.gms.fitness.HistoryApi (play-services-fitness, not served by the
 * registries). Only the members the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

/** Reads aggregated fitness data over a time range. */
public interface HistoryApi {
    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);
}
