/*
 * Stand-in for com.google.android.gms.fitness.Fitness (play-services-fitness, not served by the registries).
 * Only the members the app calls; data is what a caller (a test) puts in with putData: once an app
 * has data, its clients connect and the History API reads that data.
 */
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataReadResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public final class Fitness {

    private static final Api.ClientKey<StandInClient> CLIENT_KEY = new Api.ClientKey<>();

    /** The data put in, by application. */
    private static final Map<Context, List<Bucket>> DATA = new WeakHashMap<>();

    /**
     * The History API for GoogleApiClient.Builder.addApi. Until data is put in for the app its
     * client answers every connect with SERVICE_MISSING (Google Fit is not on this device), so the
     * app's onConnectionFailed path runs; with data it connects.
     */
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API",
            new Api.AbstractClientBuilder<StandInClient, Api.ApiOptions.NoOptions>() {
                @Override
                public StandInClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                 Api.ApiOptions.NoOptions options,
                                                 GoogleApiClient.ConnectionCallbacks callbacks,
                                                 GoogleApiClient.OnConnectionFailedListener listener) {
                    return new StandInClient(context.getApplicationContext(), looper, callbacks);
                }
            }, CLIENT_KEY);

    /**
     * Reads the buckets put in for the client's app that overlap the request's time range, keeping
     * the data points of the requested type.
     */
    public static final HistoryApi HistoryApi = (client, request) -> {
        List<Bucket> buckets = new ArrayList<>();
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        for (Bucket bucket : dataOf(client.getContext())) {
            if (bucket.getEndTime(TimeUnit.MILLISECONDS) <= start || bucket.getStartTime(TimeUnit.MILLISECONDS) >= end) {
                continue;
            }
            // Buckets come back with the boundaries they were put in with; the request's bucketing
            // and aggregation are not applied, only the overlap and data type filters.
            Bucket read = new Bucket(bucket.getStartTime(TimeUnit.MILLISECONDS), bucket.getEndTime(TimeUnit.MILLISECONDS),
                    bucket.getActivity());
            for (DataSet dataSet : bucket.getDataSets()) {
                DataSet points = new DataSet();
                for (DataPoint point : dataSet.getDataPoints()) {
                    DataType type = point.getDataType();
                    if (type == request.getDataType() || type == request.getAggregateType()) {
                        points.add(point);
                    }
                }
                read.add(points);
            }
            buckets.add(read);
        }
        // The result is ready at once instead of being delivered later from the fitness service.
        return PendingResults.immediatePendingResult(new DataReadResult(buckets, Status.RESULT_SUCCESS), client);
    };

    private Fitness() {
    }

    /** Puts fitness data in for the app of context (what a person's tracker would have recorded). */
    public static synchronized void putData(Context context, Bucket bucket) {
        List<Bucket> buckets = DATA.get(context.getApplicationContext());
        if (buckets == null) {
            buckets = new ArrayList<>();
            DATA.put(context.getApplicationContext(), buckets);
        }
        buckets.add(bucket);
    }

    private static synchronized List<Bucket> dataOf(Context context) {
        List<Bucket> buckets = DATA.get(context.getApplicationContext());
        return buckets != null ? new ArrayList<>(buckets) : Collections.emptyList();
    }

    private static final class StandInClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connected;

        StandInClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        /** Answers on the client's looper, as a bound service would. */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            handler.post(() -> {
                if (dataOf(context).isEmpty()) {
                    progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    return;
                }
                progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                connected = true;
                callbacks.onConnected(null);
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean isConnected() { return connected; }
        /**
         * Stays false even while the answer posted by connect is pending, whereas a library client
         * reports that it is connecting.
         */
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
