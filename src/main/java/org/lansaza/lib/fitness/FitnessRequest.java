package org.lansaza.lib.fitness;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.StringUtils;

/**
 * One aggregated Fitness history query over [start, end] for an activity filter. It persists its
 * last sum through Gson and reports changes to its callbacks.
 */
public abstract class FitnessRequest implements ResultCallback<DataReadResult> {

    private static final String TAG = KLog.tagOf(FitnessRequest.class);

    private static final long DAY_MS = DateUtils.DAY_IN_MILLIS;

    private static final int MIN_UPDATE_INTERVAL_MS = 1000 * 60 * 5;
    /**
     * 20 minutes. A pending read older than this no longer blocks a new one.
     */
    private static final int REQUEST_WINDOW_MS = 1000 * 60 * 20;

    @SerializedName("start")
    private final long start;
    @SerializedName("end")
    private final long end;

    @SerializedName("activity")
    private final String activity;

    @SerializedName("result")
    private long result = 0;

    @SerializedName("last_update")
    private long lastUpdate = 0;

    private long lastRequested = 0;

    /**
     * Transient fields are not persisted, so a restored request starts not pending and has no
     * callbacks until requestData runs.
     */
    private transient RequestCallbacks callbacks;

    private transient boolean pending = false;

    private transient long requestStartTime = 0;

    protected FitnessRequest(long start, long end, String activity) {
        this.start = start;
        this.end = end;
        this.lastRequested = System.currentTimeMillis();
        // The stored filter is later used as a regex in matchesActivity.
        this.activity = StringUtils.filterAscii(activity, true);
    }

    protected static void logDataSets(@NonNull List<DataSet> dataSets, String prefix) {
        for (DataSet dataSet : dataSets) {
            for (DataPoint dataPoint : dataSet.getDataPoints()) {
                StringBuilder sb = new StringBuilder();
                for (Field field : dataPoint.getDataType().getFields()) {
                    sb.append(field)
                            .append("=>")
                            .append(dataPoint.getValue(field))
                            .append(" ");

                }
            }
        }
    }

    private long sumBuckets(@NonNull List<Bucket> buckets) {
        double result = 0;
        for (Bucket bucket : buckets) {
            String sessionName = bucket.getActivity();
            FitnessSegment segment = null;
            // A segment is cached only when the bucket's start and end fall in different minutes
            // and callbacks are set.
            if (bucket.getEndTime(TimeUnit.MINUTES) != bucket.getStartTime(TimeUnit.MINUTES) && callbacks != null) {
                segment = callbacks.getOrCreateSegment(bucket.getStartTime(TimeUnit.MILLISECONDS), bucket.getEndTime(TimeUnit.MILLISECONDS));
                segment.setActivity(sessionName);
            }
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    for (Field field : dataPoint.getDataType().getFields()) {
                        // Every field is accumulated so that segments get filled. Only buckets
                        // whose activity matches this filter add to the sum.
                        final double value = accumulate(segment, field, dataPoint);
                        if (matchesActivity(sessionName)) {
                            result += value;
                        }
                    }
                }
            }
        }
        // Truncated, e.g. 1234.9 becomes 1234.
        return (long) result;
    }

    protected abstract DataType getDataType();

    protected abstract DataType getAggregateDataType();

    protected boolean acceptsActivity(String activity) {
        if (org.apache.commons.lang3.StringUtils.equals(activity, "in_vehicle")) {
            return false;
        }
        if (org.apache.commons.lang3.StringUtils.startsWith(activity, "sleep")) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether this request matches a give activity.
     */
    public final boolean matchesActivityFilter(String filter, String activity) {
        if (TextUtils.isEmpty(filter)) {
            return acceptsActivity(activity);
        }
        // "inactive" inverts the default acceptance rules.
        if ("inactive".equals(filter)) {
            return !acceptsActivity(activity);
        }
        if (TextUtils.isEmpty(activity)) {
            return false;
        }
        // "unknown" activities match only the exact filter "unknown".
        if ("unknown".equals(activity) && !"unknown".equals(filter)) {
            return false;
        }
        // This is a whole-string regex match, so "walk" does not match "walking" but "walk.*"
        // does. A malformed filter throws PatternSyntaxException.
        return activity.matches(filter);
    }

    public final boolean matchesActivity(String activity) {
        return matchesActivityFilter(this.activity, activity);
    }

    /**
     * Allows subclasses to accumulate values from Google Fitness DataPoints. For segments, if an
     * instance is provided, will be set with the available fields for caching purposes
     */
    protected abstract double accumulate(@Nullable FitnessSegment segment, Field field, DataPoint dataPoint);

    /**
     * Checks if this request is fresh (made within last 24 hours)
     */
    public final boolean isFresh() {
        return System.currentTimeMillis() - this.lastRequested < DAY_MS;
    }

    public final synchronized boolean shouldRequestUpdate() {
        // Each check renews the request, which keeps isFresh true for another day.
        this.lastRequested = System.currentTimeMillis();
        // No result has been received yet.
        if (lastUpdate == 0) {
            return true;
        }

        // We have all the info we need, no need to request for past time
        if (lastUpdate > end) {
            return false;
        }
        // Request hasn't been updated in a while
        long msSinceUpdate = System.currentTimeMillis() - lastUpdate;
        // 5 minutes, i.e. 300000 ms.
        if (msSinceUpdate > MIN_UPDATE_INTERVAL_MS) {
            return true;
        }

        return false;
    }

    /**
     * Receives result from Google Fitness and computes the sum
     */
    @Override
    public synchronized void onResult(@NonNull DataReadResult dataReadResult) {
        if (!dataReadResult.getStatus().isSuccess()) {
            pending = false;
            return;
        }
        long resultSum = sumBuckets(dataReadResult.getBuckets());

        // Callbacks fire only when the sum changes. On success lastUpdate advances either way.
        if (resultSum != result) {
            result = resultSum;

            getDataType();
            getAggregateDataType();

            if (callbacks != null) {
                callbacks.onRequestUpdated(this);
            }
        }

        lastUpdate = System.currentTimeMillis();
        // onResult is the only place pending is cleared. If no result arrives, only the 20-minute
        // window allows a new read.
        pending = false;
    }

    public synchronized void requestData(@Nullable GoogleApiClient fitnessClient,
                                         @Nullable RequestCallbacks callbacks) {

        // With no usable client nothing is stored, and the previous callbacks stay.
        if (fitnessClient == null || !fitnessClient.isConnected()) {
            return;
        }

        if (end <= start) {
            KLog.warn(TAG, "End time for request is before start time!");
        }

        // A request is already running and has not timed out yet
        if (pending) {
            if (System.currentTimeMillis() - requestStartTime < REQUEST_WINDOW_MS) {
                return;
            }
        }

        this.callbacks = callbacks;
        this.pending = true;
        this.requestStartTime = System.currentTimeMillis();

        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(getDataType(), getAggregateDataType())
                .bucketByActivitySegment(1, TimeUnit.SECONDS)
                .setTimeRange(getStart(), getEnd(), TimeUnit.MILLISECONDS)
                .build();

        Fitness.HistoryApi.readData(
                fitnessClient,
                readRequest).setResultCallback(this, 600000L, TimeUnit.MILLISECONDS);
        getDataType();
        getAggregateDataType();
    }

    public static FitnessRequest create(FitnessRequestType type,
                                               long start,
                                               long end,
                                               String activity) {
        return type.createRequest(start, end, activity);
    }

    public long getEnd() {
        return end;
    }

    public final long getResult() {
        return result;
    }

    /**
     * The time of the oldest information provided by this request
     */
    public long getStart() {
        return start;
    }

    /**
     * Callbacks that Request needs to notify data or provide with segments
     */
    public interface RequestCallbacks {
        /**
         * Called when the result of a request has changed.
         *
         * @param request the request containing all the information we need
         */
        void onRequestUpdated(FitnessRequest request);

        /**
         * Returns a previously cached segments or creates a new one
         *
         * @param start of segment
         * @param end end of segment
         */
        FitnessSegment getOrCreateSegment(long start, long end);
    }
}
