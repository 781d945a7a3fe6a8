/*
 * Sums the time spent in activity segments from Google Fit's activity summary, leaving out still,
 * unknown and unnamed activities. It never writes to the segment, since a segment's duration comes
 * from its own start and end.
 */
package org.lansaza.lib.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.apache.commons.lang3.StringUtils;

public class FitnessDurationRequest extends FitnessRequest {
    protected FitnessDurationRequest(long start, long end, String activity) {
        super(start, end, activity);
    }

    @Override
    protected DataType getDataType() {
        return DataType.TYPE_ACTIVITY_SEGMENT;
    }

    @Override
    protected DataType getAggregateDataType() {
        return DataType.AGGREGATE_ACTIVITY_SUMMARY;
    }

    @Override
    protected boolean acceptsActivity(String activity) {
        // Null and empty names both count as empty here, so buckets with no activity never add to
        // the total.
        if (StringUtils.isEmpty(activity)) {
            return false;
        }
        if (StringUtils.equals(activity, "still")) {
            return false;
        }
        if (StringUtils.equals(activity, "unknown")) {
            return false;
        }
        return super.acceptsActivity(activity);
    }

    @Override
    protected double accumulate(FitnessSegment segment, Field field, DataPoint dataPoint) {
        // Only the field named duration counts. Every other field of the summary data point adds 0
        // to the sum.
        if ("duration".equals(field.getName())) {
            final double duration = dataPoint.getValue(field).asInt();
            return duration;
        }
        return 0;
    }

}
