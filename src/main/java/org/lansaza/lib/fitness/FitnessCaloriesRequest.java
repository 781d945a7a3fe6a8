package org.lansaza.lib.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.lansaza.lib.utils.StringUtils;

/**
 * Sums calories over the window and caches each bucket's value on its segment.
 */
public class FitnessCaloriesRequest extends FitnessRequest {
    protected FitnessCaloriesRequest(long start, long end, String activity) {
        super(start, end, activity);
    }

    @Override
    protected DataType getDataType() {
        return DataType.y;
    }

    @Override
    protected DataType getAggregateDataType() {
        return DataType.P0;
    }

    @Override
    protected boolean acceptsActivity(String activity) {
        // These checks run before the base rules, so a match here decides the result even where
        // the base would answer otherwise.
        if (StringUtils.R(activity, "unknown")) {
            return false;
        }
        if (StringUtils.R(activity, "in_vehicle")) {
            return true;
        }
        return super.acceptsActivity(activity);
    }

    @Override
    protected double accumulate(FitnessSegment segment, Field field, DataPoint dataPoint) {
        final float calories = dataPoint.getValue(field).asFloat();
        if (segment != null) {
            // The fraction is dropped for the segment but kept in the returned sum.
            segment.setCalories((int) calories);
        }
        return calories;
    }

}
