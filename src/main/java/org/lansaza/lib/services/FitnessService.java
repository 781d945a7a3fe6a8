/*
 * Android bound service that answers fitness queries for clients through the binder stub built at
 * the bottom of the class. Binding lazily builds and connects a GoogleApiClient for the history
 * API with read scopes. Each query goes from a stub method to a private helper, then to
 * getRequest, which normalizes the filter and range, takes a request from the shared FitnessState
 * and starts a fetch when that request asks for one. Answers come from whatever the request or
 * state already holds, so a first call may see an incomplete value. Completed fetches call back
 * into onRequestUpdated, which prunes expired state and schedules a delayed broadcast.
 */
package org.lansaza.lib.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.gson.GsonBuilder;

import java.util.Set;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.fitness.FitnessRequest;
import org.lansaza.lib.fitness.FitnessRequestGsonAdapter;
import org.lansaza.lib.fitness.FitnessRequestType;
import org.lansaza.lib.fitness.FitnessSegment;
import org.lansaza.lib.fitness.FitnessState;

/**
 * Acts as its own connection listener and as the callback target for each FitnessRequest, so fetch
 * results and connection changes land back in the same FitnessState.
 */
public class FitnessService extends CachedService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FitnessRequest.RequestCallbacks {

    private static final String TAG = KLog.tagOf(FitnessService.class);

    /**
     * Null until the first connectGoogleApi call, and set back to null inside resetGoogleApiClient
     * before it is rebuilt.
     */
    private GoogleApiClient mGoogleApiFitnessClient;
    /**
     * Holds the most recent failure so clients can read it through the binder; cleared on reset.
     */
    private ConnectionResult mLastConnectionResult = null;
    /**
     * Wall-clock millis of the last connect() call; starting at 0 lets the first attempt through
     * the one-minute limit.
     */
    private long mLastConnectionAttempt = 0;

    /**
     * Shared store of requests, segments and the auth flag that every query and callback reads or
     * updates.
     */
    private final FitnessState mFitnessState;

    public FitnessService() {
        super();
        mFitnessState = new FitnessState();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        KLog.debugf(TAG, "Fitness Service destroyed");

        if (mGoogleApiFitnessClient.isConnected()) {
            KLog.debugf(TAG, "Disconecting GoogleFitService");
            mGoogleApiFitnessClient.disconnect();
        }

        super.onDestroy();
    }

    @Override
    protected void loadCache(CacheReader cacheData) {
    }

    @Override
    protected void saveCache(CacheWriter cacheWriter, @NonNull Set<String> values) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind triggers a connect attempt, subject to the rate limit in connectGoogleApi.
        connectGoogleApi();
        return mBinder;
    }

    @Override
    public void onConnected(Bundle bundle) {
        KLog.info(TAG, "GoogleFitService connected");
        // The auth flag set here and in onConnectionFailed is what isDisconnected reports to
        // clients.
        mFitnessState.setAuthSuccess(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only the network-lost (2) and service-disconnected (1) causes are logged; any other
        // cause is ignored.
        if (cause == 2) {
            KLog.info(TAG, "GoogleFitService Connection lost.  Cause: Network Lost.");
        } else if (cause == 1) {
            KLog.info(TAG, "GoogleFitService Connection lost.  Reason: Service Disconnected");
        }
    }

    @Override
    protected void configureGson(GsonBuilder builder) {
        super.configureGson(builder);
        // Lets cached FitnessRequest objects round-trip through Gson with a custom adapter.
        builder.registerTypeAdapter(FitnessRequest.class, new FitnessRequestGsonAdapter());
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        KLog.info(TAG, "GoogleFitService connection failed. " +
                "Cause: " + connectionResult.toString());
        mLastConnectionResult = connectionResult;
        mFitnessState.setAuthSuccess(false);
    }

    @Override
    public void onRequestUpdated(FitnessRequest request) {
        // Prunes expired entries first, then schedules the broadcast 10 seconds out so that
        // several requests finishing close together can share one fitness update.
        mFitnessState.removeExpired();
        requestBroadcastDelayed(UpdateFlags.FITNESS, 10000);
    }

    @Override
    public FitnessSegment getOrCreateSegment(long start, long end) {
        return mFitnessState.getOrCreateSegment(start, end);
    }

    private void connectGoogleApi() {
        // Locks the shared TAG string, so concurrent callers cannot build two clients or both pass
        // the rate check.
        synchronized (TAG) {
            if (mGoogleApiFitnessClient == null) {
                mGoogleApiFitnessClient = new GoogleApiClient.Builder(this)
                        .addApi(Fitness.HISTORY_API)
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.read"))
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            if (!mGoogleApiFitnessClient.isConnected() && !mGoogleApiFitnessClient.isConnecting()) {
                // Try to connect at most once a minute
                long now = System.currentTimeMillis();
                // Limits connects to one a minute: with the last attempt at 100000, a call at
                // 150000 does nothing, while a call at 170000 connects and records 170000.
                if (now - mLastConnectionAttempt > 60000) {
                    mLastConnectionAttempt = now;
                    mGoogleApiFitnessClient.connect();
                }
            }
        }
    }

    private synchronized void resetGoogleApiClient() {
        if (mGoogleApiFitnessClient.isConnected()) {
            KLog.debugf(TAG, "Disconecting GoogleFitService");
            mGoogleApiFitnessClient.disconnect();
        }
        // Dropping the client reference forces connectGoogleApi to build a fresh client with the
        // same API and scopes. The following connect still obeys the one-minute limit, so the new
        // client may stay unconnected until a later call.
        mLastConnectionResult = null;
        mGoogleApiFitnessClient = null;
        connectGoogleApi();
    }


    private String getSegmentLabel(long start, long end, int filter) {
        // Integer.MIN_VALUE means no segment filter; any other value selects one segment, whose
        // activity name is returned, or null if none matches.
        if (filter > Integer.MIN_VALUE) {
            FitnessRequest request = getRequest(FitnessRequestType.DURATION, start, end, null);
            FitnessSegment segment = mFitnessState.findSegment(request, start, end, filter, null);
            return segment != null ? segment.getActivity() : null;
        } else {
            return null;
        }
    }

    private long getFitnessValue(@NonNull FitnessRequestType type, long start, long end, @Nullable String activityFilter, int filter) {
        FitnessRequest request = getRequest(type, start, end, activityFilter);
        // With a filter, the value comes from the matching segment of a DURATION query, and -1
        // means no segment matched. Without one, it is the range result of a request of the asked
        // type.
        if (filter > Integer.MIN_VALUE) {
            // Value of a single segment, found through a DURATION query
            FitnessRequest durationRequest = getRequest(FitnessRequestType.DURATION, start, end, activityFilter);
            FitnessSegment segment = mFitnessState.findSegment(durationRequest, start, end, filter, activityFilter);
            return segment != null ? segment.getValue(type) : -1;
        } else {
            // Value for the whole requested range
            return request.getResult();
        }
    }

    private long getDuration(long start, long end, @Nullable String activityFilter) {
        FitnessRequest request = getRequest(FitnessRequestType.DURATION, start, end, activityFilter);
        // Counts the segments of the DURATION request in the range rather than returning the
        // request's own result.
        return mFitnessState.countSegments(request, start, end, activityFilter);
    }

    private long getTotalDuration(long start, long end, @Nullable String activityFilter, int filter) {
        FitnessRequest request = getRequest(FitnessRequestType.DURATION, start, end, activityFilter);
        // With a filter and a matching segment, that segment's start time is returned. Otherwise,
        // including when no segment matches, the range result of the DURATION request is used.
        if (filter > Integer.MIN_VALUE) {
            FitnessSegment segment = mFitnessState.findSegment(request, start, end, filter, activityFilter);
            if (segment != null) {
                return segment.getStart();
            }
        }
        return request.getResult();
    }

    @NonNull
    private FitnessRequest getRequest(@NonNull FitnessRequestType type, long start, long end, @Nullable String activityFilter) {
        if (activityFilter != null) {
            // Lowercasing and trimming let " Running " and "running" reach the same request in
            // FitnessState.
            activityFilter = activityFilter.toLowerCase().trim();
        }
        if (start >= end) {
            KLog.warn(TAG, "Request start is after end!");
            // An empty or reversed range is widened to one minute from start, for example start =
            // end = 5000 gives end = 65000.
            end = start + (1000 * 60);
        }

        FitnessRequest request = mFitnessState.getRequest(type, start, end, activityFilter);
        // Only requests that report they need data start a fetch, which first ensures the client
        // exists. The request is returned either way, so the caller reads its current, possibly
        // stale, result.
        if (request.shouldRequestUpdate()) {
            connectGoogleApi();
            request.requestData(mGoogleApiFitnessClient, this);
        }

        return request;
    }

    public static String buildCacheKey(long start, long end, @Nullable String activityFilter, @NonNull FitnessRequestType type) {
        // Truncates both times to whole minutes, so start 120000 and end 185000 give 2 and 3. With
        // a null filter the key starts "2-3-null-", followed by the lowercased type string.
        long startMinute = start / (1000 * 60);
        long endMinute = end / (1000 * 60);
        return String.format("%s-%s-%s-%s", startMinute, endMinute, activityFilter, type.toString().toLowerCase());
    }

    /**
     * Binder entry points map one-to-one onto the private helpers above, so each remote call takes
     * the same path through getRequest.
     */
    private final FitnessServiceApi.Stub mBinder = new FitnessServiceApi.Stub() {

        @Override
        public boolean isDisconnected() {
            // False until onConnected has run, and false again after a failed connection.
            return !mFitnessState.getAuthSuccess();
        }

        @Override
        public void resetClient() {
            FitnessService.this.resetGoogleApiClient();
        }

        @Override
        public ConnectionResult getLastConnectionResult() {
            return mLastConnectionResult;
        }

        @Override
        public String getSegmentName(long start, long end, int filter) {
            return FitnessService.this.getSegmentLabel(start, end, filter);
        }

        @Override
        public long getActiveTime(long start, long end, String activityName, int filter) {
            // Active time reuses the generic value path with the DURATION type, unlike
            // getActivityDuration below, which counts segments.
            return FitnessService.this.getFitnessValue(FitnessRequestType.DURATION, start, end, activityName, filter);
        }

        @Override
        public long getSteps(long start, long end, String activityName, int filter) {
            return FitnessService.this.getFitnessValue(FitnessRequestType.STEPS, start, end, activityName, filter);
        }

        @Override
        public long getDistance(long start, long end, String activityName, int filter) {
            return FitnessService.this.getFitnessValue(FitnessRequestType.DISTANCE, start, end, activityName, filter);
        }

        @Override
        public long getCalories(long start, long end, String activityName, int filter) {
            return FitnessService.this.getFitnessValue(FitnessRequestType.CALORIES, start, end, activityName, filter);
        }

        @Override
        public long getActivityDuration(long start, long end, String activityName) {
            return FitnessService.this.getDuration(start, end, activityName);
        }

        @Override
        public long getTotalActiveTime(long start, long end, String activityName, int filter) {
            // Unlike getActiveTime, a filtered match here yields the segment's start time, not its
            // value.
            return FitnessService.this.getTotalDuration(start, end, activityName, filter);
        }

    };

}
