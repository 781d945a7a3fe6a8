/*
 * Names the kinds of fitness total that can be requested and builds the matching request subclass
 * for each.
 */
package org.lansaza.lib.fitness;

public enum FitnessRequestType {
    STEPS, CALORIES, DISTANCE, DURATION,;

    protected FitnessRequest createRequest(long start,
                                           long end,
                                           String activity) {
        switch (this) {
            case STEPS:
                return new FitnessStepsRequest(start, end, activity);
            case CALORIES:
                return new FitnessCaloriesRequest(start, end, activity);
            case DISTANCE:
                return new FitnessDistanceRequest(start, end, activity);
            case DURATION:
                return new FitnessDurationRequest(start, end, activity);
        }
        // Every constant has a case above, so this steps fallback is reached only by a constant
        // that has no case.
        return new FitnessStepsRequest(start, end, activity);
    }
}
