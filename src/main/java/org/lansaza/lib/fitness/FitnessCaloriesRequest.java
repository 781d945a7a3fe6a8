/*
 * Reads calories expended from Google Fit over a time range and copies each activity bucket's
 * calories into its cached segment. Unlike the base rule, it counts vehicle time, and it never
 * counts unknown activity.
 */
package org.lansaza.lib.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.apache.commons.lang3.StringUtils;

public class FitnessCaloriesRequest extends FitnessRequest {
    protected FitnessCaloriesRequest(long start, long end, String activity) {
        super(start, end, activity);
    }

    @Override
    protected DataType getDataType() {
        return DataType.TYPE_CALORIES_EXPENDED;
    }

    @Override
    protected DataType getAggregateDataType() {
        return DataType.AGGREGATE_CALORIES_EXPENDED;
    }

    @Override
    protected boolean acceptsActivity(String activity) {
        // Unknown is rejected before the base rule runs. In_vehicle, which the base rule would
        // reject, is accepted for calories.
        if (StringUtils.equals(activity, "unknown")) {
            return false;
        }
        if (StringUtils.equals(activity, "in_vehicle")) {
            return true;
        }
        return super.acceptsActivity(activity);
    }

    @Override
    protected double accumulate(FitnessSegment segment, Field field, DataPoint dataPoint) {
        final float calories = dataPoint.getValue(field).asFloat();
        if (segment != null) {
            // The segment keeps whole calories, so 12.9 is stored as 12. The untruncated 12.9 is
            // returned and added to the request's sum.
            segment.setCalories((int) calories);
        }
        return calories;
    }

}
