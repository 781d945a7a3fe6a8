/*
 * Stand-in for com.google.android.gms.fitness.data.DataSet (play-services-fitness, not served by the registries).
 * Only the members the app calls; data is what a caller (a test) puts in.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final List<DataPoint> dataPoints = new ArrayList<>();

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public DataSet add(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
        return this;
    }
}
