/*
 * Reads distance deltas from Google Fit over a time range and copies each bucket's distance into
 * its cached segment. Activity filtering is left to the base rule, which rejects in_vehicle and
 * sleep activities.
 */
package org.lansaza.lib.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

public class FitnessDistanceRequest extends FitnessRequest {
    protected FitnessDistanceRequest(long start, long end, String activity) {
        super(start, end, activity);
    }

    @Override
    protected DataType getDataType() {
        return DataType.TYPE_DISTANCE_DELTA;
    }

    @Override
    protected DataType getAggregateDataType() {
        return DataType.AGGREGATE_DISTANCE_DELTA;
    }

    @Override
    protected double accumulate(FitnessSegment segment, Field field, DataPoint dataPoint) {
        final float dist = dataPoint.getValue(field).asFloat();
        if (segment != null) {
            // The segment stores a truncated value, so 1500.7 becomes 1500, while the full float
            // still goes into the sum.
            segment.setDistance((int) dist);
        }
        return dist;
    }

}
