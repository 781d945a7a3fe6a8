/*
 * Reads step count deltas from Google Fit over a time range and writes each bucket's steps into
 * its cached segment. It leaves out biking as well as the activities the base rule excludes.
 */
package org.lansaza.lib.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.apache.commons.lang3.StringUtils;

public class FitnessStepsRequest extends FitnessRequest {
    protected FitnessStepsRequest(long start, long end, String activity) {
        super(start, end, activity);
    }

    @Override
    protected DataType getDataType() {
        return DataType.TYPE_STEP_COUNT_DELTA;
    }

    @Override
    protected DataType getAggregateDataType() {
        return DataType.AGGREGATE_STEP_COUNT_DELTA;
    }

    @Override
    protected boolean acceptsActivity(String activity) {
        if (StringUtils.startsWith(activity, "biking")) {
            return false;
        }
        return super.acceptsActivity(activity);
    }

    @Override
    protected double accumulate(FitnessSegment segment, Field field, DataPoint dataPoint) {
        // Steps are read as an int, so the segment and the returned sum get the same whole value.
        // The float-based requests instead truncate the value in the segment.
        final int steps = dataPoint.getValue(field).asInt();
        if (segment != null) {
            segment.setSteps(steps);
        }
        return steps;
    }
}
