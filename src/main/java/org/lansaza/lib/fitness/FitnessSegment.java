/*
 * Caches one activity bucket's steps, calories, distance and activity name. FitnessState keys it
 * by start time, and the requests' accumulate methods fill it as results arrive. getValue lets a
 * caller read the figure for any request type from the same segment.
 */
package org.lansaza.lib.fitness;

import com.google.gson.annotations.SerializedName;

public class FitnessSegment {

    @SerializedName("start")
    private final long start;
    @SerializedName("end")
    private final long end;

    @SerializedName("steps")
    private int steps;

    @SerializedName("cals")
    private int calories;

    @SerializedName("dist")
    private int distance;

    @SerializedName("activity")
    private String activity;

    public FitnessSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Duration is not stored. It is derived from the fixed start and end, in the same units as
     * those times.
     */
    public long getValue(FitnessRequestType requestType) {
        switch (requestType) {
            case STEPS:
                return steps;
            case CALORIES:
                return calories;
            case DISTANCE:
                return distance;
            case DURATION:
                return getDuration();
        }
        throw new IllegalArgumentException("Invalid data type requested: " + requestType);
    }

    @Override
    public String toString() {
        // Length prints in whole minutes, so a 150000 ms segment shows as len:2min.
        return String.format("[%s] %s=>%s steps:%s, cals:%s, dist:%s, len:%smin",
                activity,
                start, end,
                steps, calories, distance,
                getDuration() / 1000 / 60);
    }

    public String getActivity() {
        return activity;
    }

    public long getDuration() {
        return end - start;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    /**
     * The setters are protected, so only this package or a subclass fills a segment. A later
     * result simply overwrites the earlier values.
     */
    protected void setActivity(String activity) {
        this.activity = activity;
    }

    protected void setCalories(int calories) {
        this.calories = calories;
    }

    protected void setDistance(int distance) {
        this.distance = distance;
    }

    protected void setSteps(int steps) {
        this.steps = steps;
    }
}
