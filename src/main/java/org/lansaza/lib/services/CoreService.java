/*
 * Runs a bound service that keeps cached location, traffic and plugin-variable data and notifies
 * clients when any of it changes. Clients use the binder stub to read the caches or start fetches,
 * while fixes from the fused location provider and plugin broadcasts feed the same caches. Each
 * change schedules a write of the matching named cache section and a broadcast that carries
 * UpdateFlags, either at once or after a delay. Location work runs as named tasks on a background
 * queue. The three sections are restored in loadCache and saved selectively in saveCache.
 */
package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Set;

import org.joda.time.DateTime;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.location.LocationCache;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.LocationException;
import org.lansaza.lib.locationprovider.FusedLocationProviderFactory;
import org.lansaza.lib.locationprovider.LocationProvider;
import org.lansaza.lib.locationprovider.LocationProviderRequest;
import org.lansaza.lib.locationprovider.LocationUpdateCallback;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.plugins.BroadcastCache;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.tasker.TaskerExtras;
import org.lansaza.lib.taskqueue.Task;
import org.lansaza.lib.taskqueue.TaskManager;
import org.lansaza.lib.traffic.TrafficHistory;
import org.lansaza.lib.traffic.TrafficInfo;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.weather.WeatherException;
import org.lansaza.lib.weather.WeatherPluginServiceClient;

public class CoreService extends CachedService {
    /**
     * Extension key under which Tasker/Locale variables are stored in the broadcast cache; the
     * zooper key below plays the same role for Zooper variables.
     */
    public static final String PLUGIN_EXT_TASKER = "tasker";
    private static final String PLUGIN_EXT_ZOOPER = "zooper";
    private static final String TAG = KLog.makeTag(CoreService.class);
    /**
     * Section names passed to scheduleCacheWrite and matched by loadCache and saveCache.
     */
    private static final String CACHE_LOCATION = "location";
    private static final String CACHE_TRAFFIC = "traffic";
    private static final String CACHE_BROADCASTS = "broadcasts";
    private static final String ZOOPER_ACTION = "org.zooper.zw.action.TASKERVAR";
    private static final String ZOOPER_BUNDLE_NAME = "org.zooper.zw.tasker.var.extra.BUNDLE";
    private static final String ZOOPER_BUNDLE_VAR_VALUE = "org.zooper.zw.tasker.var.extra.STRING_TEXT";
    private static final String ZOOPER_BUNDLE_VAR_NAME = "org.zooper.zw.tasker.var.extra.STRING_VAR";
    /**
     * Method reference, so the provider hands each fix straight to onLocationChanged.
     */
    private final LocationUpdateCallback mLocationCallback = this::onLocationChanged;
    private final TrafficReceiver mTrafficReceiver = new TrafficReceiver();
    private final PluginReceiver mPluginReceiver = new PluginReceiver();
    /**
     * Queue for location update tasks on the background scheduler; each task yields the
     * milliseconds updateLocation spent.
     */
    private final TaskManager<Long> mTaskManager = TaskManager.Companion.create("location_update", Schedulers.backgroundScheduler());
    /**
     * Binder interface served to bound clients; its methods read the caches directly or delegate
     * to the service's private methods.
     */
    private final ICoreService.Stub mBinder = new ICoreService.Stub() {
        @Override
        public boolean updateLocationData(int locationId, @Nullable LocationData location) {
            // Only a non-null location that the cache accepts counts. On success, clients are
            // notified after 500 ms and the location section is saved; otherwise false is returned
            // and nothing is scheduled.
            if (location != null && mLocationCache.update(locationId, location)) {
                requestBroadcastDelayed(UpdateFlags.LOCATION, 500);
                scheduleCacheWrite(CACHE_LOCATION);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setVisible(boolean visible) {
            CoreService.this.setVisible(visible);
        }

        @Override
        public LocationData getLocationData(int locationId) {
            return mLocationCache.getLocationData(CoreService.this, locationId);
        }

        @Override
        public void refreshWeather() {
            WeatherPluginServiceClient.getInstance(getApplicationContext()).queryPurchases();
        }

        @Override
        public void requestRefresh() {
            // Fresh UpdateFlags carry no specific change; the broadcast is sent one second later.
            requestBroadcastDelayed(new UpdateFlags(), 1000);
        }

        @Override
        public void setBroadcastVar(String extension, String name, String value) {
            CoreService.this.setBroadcastVar(extension, name, value);
        }

        @Override
        public BroadcastEntry getBroadcastVar(String extension, String name) {
            return mBroadcastCache.getBroadcastEntry(extension, name);
        }

        @Override
        public boolean isLocationValid(int locationId) {
            return mLocationCache.isValid(locationId);
        }

        @Override
        public void setBroadcastData(String data) {
            // Incoming JSON is merged into the existing cache rather than replacing it. A null
            // parse result is ignored, and any parse or merge error is only logged, so the caller
            // gets no failure signal.
            try {
                final BroadcastCache cache = getGson().fromJson(data, BroadcastCache.class);
                if (cache != null) {
                    mBroadcastCache.mergeFrom(cache);
                    requestBroadcast(UpdateFlags.BROADCAST);
                    scheduleCacheWrite(CACHE_BROADCASTS);
                }
            } catch (Exception e) {
                KLog.error(TAG, "Unable to set broadcast data", e);
            }
        }

        @Override
        @WorkerThread
        public String requestLocation(int locationId) {
            // Blocks the calling thread for the whole fetch. It returns null on success and the
            // exception message on failure, so callers must treat a non-null result as error text.
            try {
                fetchLocation(locationId);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        public TrafficInfo getTrafficInfo(long start, long end) {
            // Both longs are epoch milliseconds, turned into Joda DateTime bounds for the traffic
            // sum.
            return mTrafficHistory.sumBetween(new DateTime(start), new DateTime(end));
        }

        @Override
        @WorkerThread
        public String requestAirQuality(int locationId) {
            // Same contract as requestLocation: null means success, and a string is the failure
            // message.
            try {
                fetchAirQuality(locationId);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        public void refreshLocation(boolean force) {
            CoreService.this.refreshLocation(force);
        }

        @Override
        public String getBroadcastData() {
            try {
                // Returns null when serialization fails, so callers must handle a null result.
                return getGson().toJson(mBroadcastCache);
            } catch (Exception e) {
                KLog.error(TAG, "Unable to get broadcast data", e);
            }
            return null;
        }
    };
    /**
     * Replaced as a whole by loadCache, so no reference to it should be kept elsewhere.
     */
    private LocationCache mLocationCache = new LocationCache();
    /**
     * Starts true; while true, startLocationUpdates may choose the interactive location mode and
     * updateLocation uses the visible mode's fastest interval.
     */
    private boolean mVisible = true;
    private BroadcastCache mBroadcastCache = new BroadcastCache();
    private TrafficHistory mTrafficHistory = new TrafficHistory();
    /**
     * Time in ms of the last accepted location change. It starts at 0, so the first changed fix
     * normally passes the interval check.
     */
    private long mLastLocationUpdate = 0;
    /**
     * Created lazily by getLocationClient and reset to null by stopLocationUpdates.
     */
    private LocationProvider mLocationClient;
    private RemoteConfig remoteConfig;
    /**
     * Holds the traffic refresh subscriptions started by TrafficReceiver until onDestroy disposes
     * them.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void loadCache(CacheReader loader) {
        // Location and traffic are replaced outright by the saved objects.
        mLocationCache = loader.readObject(CACHE_LOCATION, LocationCache.class);
        mTrafficHistory = loader.readObject(CACHE_TRAFFIC, TrafficHistory.class);
        // Read before the check: values received on the main thread while reading are kept.
        BroadcastCache savedBroadcasts = loader.readObject(CACHE_BROADCASTS, BroadcastCache.class);
        if (mBroadcastCache.isEmpty()) {
            mBroadcastCache = savedBroadcasts;
        }
        // After loading, clients are told about both location and broadcast data 500 ms later.
        requestBroadcastDelayed(new UpdateFlags().merge(UpdateFlags.LOCATION).merge(UpdateFlags.BROADCAST), 500);
    }

    @Override
    @WorkerThread
    protected void saveCache(CacheWriter saver, @NonNull Set<String> what) {
        // An empty set means everything has to be saved
        if (what.isEmpty() || what.contains(CACHE_LOCATION)) {
            saver.writeObject(CACHE_LOCATION, mLocationCache);
        }
        if (what.isEmpty() || what.contains(CACHE_TRAFFIC)) {
            // Traffic history is refreshed right before it is written, so the saved copy is up to
            // date.
            mTrafficHistory.refresh(this);
            saver.writeObject(CACHE_TRAFFIC, mTrafficHistory);
        }
        if (what.isEmpty() || what.contains(CACHE_BROADCASTS)) {
            // Expired entries are dropped before writing, so they are not restored on the next
            // load.
            mBroadcastCache.purgeExpired();
            saver.writeObject(CACHE_BROADCASTS, mBroadcastCache);
        }
    }

    private void stopLocationUpdates() {
        // Setting the field to null makes the next getLocationClient call build a new provider; a
        // stop that throws is only logged.
        if (mLocationClient != null) {
            try {
                mLocationClient.stop();
            } catch (Exception e) {
                KLog.error(TAG, "Unable to stop location updates", e);
            }
            mLocationClient = null;
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void startLocationUpdates() {
        // Tearing down first and then calling getLocationClient yields a fresh provider on every
        // call, so changes in visibility or settings take effect.
        stopLocationUpdates();
        LocationProvider lc = getLocationClient();
        if (lc != null) {
            final AppSettings kContext = AppSettings.getInstance(this);
            if (kContext.getPresetFlags().needsLocation() && Permission.LOCATION.isGranted(this)) {
                // Interactive mode needs both visibility and a GPS-based location at index 0. For
                // example, a hidden service uses the non-interactive mode even with GPS.
                boolean interactive = mVisible && WeatherConfig.Companion.getInstance(this).getLocation(0).isGPS();
                LocationProviderRequest request = kContext.getLocationMode(interactive).toLocationProviderRequest();
                KLog.debug(TAG, "Enabling location updates %s", request);
                lc.stop();
                lc.requestUpdates(request);
            } else {
                // If location isn't needed or permission is missing, the provider that was just
                // created is stopped and dropped again.
                stopLocationUpdates();
            }
        }
    }

    @WorkerThread
    private void fetchLocation(int locationId) throws LocationException {
        final UpdateFlags events = new UpdateFlags();
        final LocationData data = mLocationCache.getLocationData(this, locationId);
        // The true argument forces the fetch, and events collects what changed. Only a non-empty
        // result triggers a save and a broadcast one second later. A LocationException propagates
        // to the binder caller, which returns its message.
        data.fetch(this, remoteConfig, true, events);
        if (!events.isEmpty()) {
            scheduleCacheWrite(CACHE_LOCATION);
            requestBroadcastDelayed(events, 1000);
        }
    }

    @WorkerThread
    private void fetchAirQuality(int locationId) throws WeatherException, LocationException, AqException {
        final UpdateFlags events = new UpdateFlags();
        // Delegates to the location cache for the given id. As in fetchLocation, only non-empty
        // events lead to a save and a delayed broadcast, and exceptions reach the binder caller.
        mLocationCache.fetchAirQuality(this,
                remoteConfig,
                true,
                events,
                15,
                locationId,
                false);
        if (!events.isEmpty()) {
            scheduleCacheWrite(CACHE_LOCATION);
            requestBroadcastDelayed(events, 1000);
        }
    }

    /**
     * Synchronized on the service, like startLocationUpdates, so two concurrent callers cannot
     * both see null and each create a provider.
     */
    private synchronized LocationProvider getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = FusedLocationProviderFactory.INSTANCE.createProvider(this, mLocationCallback);
        }
        return mLocationClient;
    }

    private void onLocationChanged(Location location) {
        // Null fixes are ignored. Others are queued as ordinary updates that still go through the
        // change and interval checks in updateLocation.
        if (location != null) {
            enqueueLocationUpdate(new LocationUpdateRequest.LocationUpdateRequestBuilder()
                    .setLocation(location)
                    .setForceUpdate(false)
                    .setIgnoreLocation(false)
                    .build());
        }
    }

    /**
     * Adapts updateLocation to the Long result the task queue expects.
     */
    private Long runLocationUpdate(LocationUpdateRequest request) {
        return updateLocation(request);
    }

    // Stores variables sent by plugins (Kustom, Zooper or Tasker/Locale format) into the broadcast cache
    private void handlePluginIntent(Intent intent) {
        boolean changed = false;
        // A SEND_VAR intent may carry a single variable, parallel name/value arrays, or both. Each
        // form is applied independently under the same extension.
        if ("org.lansaza.action.SEND_VAR".equals(intent.getAction()) && intent.getExtras() != null) {
            final String extension = intent.getStringExtra("org.lansaza.action.EXT_NAME");
            final String singleName = intent.getStringExtra("org.lansaza.action.VAR_NAME");
            final Object singleValue = intent.getExtras().get("org.lansaza.action.VAR_VALUE");
            final String[] namesArray = intent.getStringArrayExtra("org.lansaza.action.VAR_NAME_ARRAY");
            final String[] valuesArray = intent.getStringArrayExtra("org.lansaza.action.VAR_VALUE_ARRAY");
            // The single form needs a non-empty extension and name and a non-null value of any
            // type, which is stored as its toString().
            if (!TextUtils.isEmpty(extension)
                    && !TextUtils.isEmpty(singleName)
                    && singleValue != null) {
                changed = mBroadcastCache.putBroadcastEntry(extension, singleName, singleValue.toString());
            }
            // Arrays of different length are ignored entirely; for example, 3 names with 2 values
            // store nothing.
            if (!TextUtils.isEmpty(extension)
                    && namesArray != null
                    && valuesArray != null
                    && namesArray.length == valuesArray.length) {
                for (int i = 0; i < namesArray.length; i++) {
                    // The put is evaluated before the OR, so every entry is stored even after
                    // changed is already true.
                    changed = mBroadcastCache.putBroadcastEntry(extension, namesArray[i], valuesArray[i]) || changed;
                }
            }
        } else if (ZOOPER_ACTION.equals(intent.getAction())) {
            final Bundle bundle = intent.getBundleExtra(ZOOPER_BUNDLE_NAME);
            if (bundle != null) {
                final String name = bundle.getString(ZOOPER_BUNDLE_VAR_NAME);
                final String value = bundle.getString(ZOOPER_BUNDLE_VAR_VALUE);
                if (name != null && value != null) {
                    // Zooper variables carry no extension, so they all go under the zooper key. A
                    // missing name or value skips the store.
                    changed = mBroadcastCache.putBroadcastEntry(PLUGIN_EXT_ZOOPER, name, value);
                }
            }
        } else if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            // Tasker/Locale variable bundles are stored under the tasker extension
            final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            if (TaskerExtras.isValidVariableBundle(bundle)) {
                // A missing value is stored as an empty string, and a missing name defaults to an
                // empty name.
                final Object value = bundle.get(TaskerExtras.VAR_VALUE_KEY);
                changed = mBroadcastCache.putBroadcastEntry(PLUGIN_EXT_TASKER,
                        bundle.getString(TaskerExtras.VAR_NAME_KEY, ""), value != null ? value.toString() : "");
            }
        }
        // Plugin changes are broadcast immediately, unlike the delayed location broadcasts.
        // Nothing is saved or sent when no entry changed.
        if (changed) {
            scheduleCacheWrite(CACHE_BROADCASTS);
            requestBroadcast(UpdateFlags.BROADCAST);
        }
    }


    // Returns the time spent updating, in milliseconds
    @WorkerThread
    private long updateLocation(@NonNull LocationUpdateRequest request) {
        long start = System.currentTimeMillis();
        boolean locationChanged = false;
        // A fix counts as changed only if it is present and is either forced or judged different
        // by the cache.
        if (request.getLocation() != null && (request.isForceUpdate() || mLocationCache.isChanged(this, request.getLocation()))) {
            locationChanged = true;
        }
        final long interval = AppSettings.getInstance(this).getLocationMode(mVisible).getFastestInterval();
        // Runs when forced, when the location check is skipped, or when the fix changed and more
        // than the fastest interval has passed since the last accepted change. Example: with an
        // interval of 5000 ms, a last change at 10000 and now at 14000, the gap of 4000 is not
        // above 5000, so this call does not process the changed fix.
        if (request.isForceUpdate()
                || request.isIgnoreLocation()
                || (locationChanged && start - mLastLocationUpdate > interval)) {
            final UpdateFlags kEvents = new UpdateFlags();
            if (locationChanged) {
                kEvents.merge(UpdateFlags.LOCATION);
                // Only changed fixes move the timestamp, so forced or ignore-location runs do not
                // delay the next real change.
                mLastLocationUpdate = start;
            }
            // The cache refresh adds its own flags to kEvents, so an ignore-location run can still
            // produce a save and a broadcast without any new fix.
            mLocationCache.refresh(this, remoteConfig, request.isForceUpdate(), kEvents);
            if (!kEvents.isEmpty()) {
                scheduleCacheWrite(CACHE_LOCATION);
                requestBroadcastDelayed(kEvents, 1000);
                KLog.debug(TAG, "Location changed %s [force %b] [ignore delta %b] [duration %dms] [flags %s]",
                        request.getLocation() != null ? request.getLocation() : "[unchanged]",
                        request.isForceUpdate(),
                        request.isIgnoreLocation(),
                        System.currentTimeMillis() - start,
                        kEvents);
            }
        }
        // The measured duration includes the refresh and is returned as the task's result.
        return System.currentTimeMillis() - start;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // remoteConfig is set before location updates start, because updates and fetches pass it
        // to the cache.
        remoteConfig = RemoteConfig.Companion.getInstance(this);
        registerReceivers();
        startLocationUpdates();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        try {
            // Disposal errors are ignored so cleanup still reaches stopLocationUpdates and
            // unregisterReceivers; super.onDestroy runs last.
            mDisposable.dispose();
        } catch (Exception e) {
        }
        stopLocationUpdates();
        unregisterReceivers();
        super.onDestroy();
    }

    private void setVisible(boolean visible) {
        // Restarting updates re-reads the visibility, so the interactive or background location
        // mode follows it.
        mVisible = visible;
        startLocationUpdates();
    }

    /**
     * Callable from any thread; the update itself runs later on the task manager's background
     * scheduler.
     */
    @androidx.annotation.AnyThread
    private void enqueueLocationUpdate(@NonNull LocationUpdateRequest request) {
        // The task name encodes both flags, so requests with different flags get different names;
        // a waiting request of the same name is replaced by the new one, unless it is forced.
        mTaskManager.enqueue(new Task.Builder<Long>(
                "location_update_force_" + request.isForceUpdate() + "_ignore_" + request.isIgnoreLocation(),
                () -> runLocationUpdate(request))
                .setCancelable(!request.isForceUpdate())
                .build());
    }

    private void registerReceivers() {
        mTrafficReceiver.register();
        mPluginReceiver.register();
    }

    @SuppressLint("MissingPermission")
    private void refreshLocation(boolean force) {
        final LocationProvider lc = getLocationClient();
        // Does nothing without location permission.
        if (lc != null && Permission.LOCATION.isGranted(this)) {
            if (force) {
                // A forced refresh restarts updates, then asks the provider for its last known
                // location. The client is read again because startLocationUpdates replaces it, or
                // drops it when location isn't needed.
                startLocationUpdates();
                final LocationProvider current = getLocationClient();
                if (current != null) {
                    current.requestLastLocation();
                }
            } else {
                // A non-forced refresh queues an update with no fix that skips the change and
                // interval checks and only refreshes the cache.
                enqueueLocationUpdate(new LocationUpdateRequest.LocationUpdateRequestBuilder()
                        .setLocation(null)
                        .setForceUpdate(false)
                        .setIgnoreLocation(true)
                        .build());
            }
        }
    }

    private void setBroadcastVar(String extension, String name, String value) {
        // Clients are notified only when the entry changed, but the broadcasts section is
        // scheduled for saving either way.
        if (mBroadcastCache.putBroadcastEntry(extension, name, value)) {
            requestBroadcast(UpdateFlags.BROADCAST);
        }
        scheduleCacheWrite(CACHE_BROADCASTS);
    }

    private void unregisterReceivers() {
        mTrafficReceiver.unRegister();
        mPluginReceiver.unRegister();
    }

    @Keep
    private class TrafficReceiver extends BroadcastReceiver {
        private void register() {
            KLog.info(TAG, "Registering for traffic changes");
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(this, filter);
        }

        private void unRegister() {
            KLog.info(TAG, "Unregistering for traffic changes");
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered; swallowing it makes a repeated unregister harmless.
                unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh runs on the main thread through Rx. Its result is discarded and errors
            // go to ErrorReporter, and each subscription stays in mDisposable until onDestroy.
            mDisposable.add(Single.fromCallable(
                            () -> mTrafficHistory.refresh(CoreService.this))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            ignored -> Observable.empty(),
                            e -> ErrorReporter.INSTANCE.report(CoreService.this, e)));
        }
    }

    @Keep
    private class PluginReceiver extends BroadcastReceiver {
        private void register() {
            KLog.info(TAG, "Registering for BR changes");
            // All three plugin action formats go to this one receiver and are then sorted by
            // action in handlePluginIntent.
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.lansaza.action.SEND_VAR");
            filter.addAction(ZOOPER_ACTION);
            filter.addAction("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
            ContextCompat.registerReceiver(CoreService.this, this, filter, 2);
        }

        private void unRegister() {
            KLog.info(TAG, "Unregistering for BR changes");
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KLog.info(TAG, "Received BR: " + intent.toString());
            try {
                // Any failure while handling a plugin intent is reported instead of escaping from
                // onReceive.
                handlePluginIntent(intent);
            } catch (Exception e) {
                ErrorReporter.INSTANCE.report(CoreService.this, e);
            }
        }
    }

    /**
     * Immutable request handed from callers to updateLocation through a queued task, and created
     * only through its builder.
     */
    private static class LocationUpdateRequest {
        private final Location mLocation;
        private final boolean mForceUpdate;
        private final boolean mIgnoreLocation;

        private LocationUpdateRequest(LocationUpdateRequestBuilder builder) {
            mLocation = builder.mLocation;
            mForceUpdate = builder.mForceUpdate;
            mIgnoreLocation = builder.mIgnoreLocation;
        }

        @Nullable
        public Location getLocation() {
            return mLocation;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public boolean isIgnoreLocation() {
            return mIgnoreLocation;
        }

        /**
         * Fields left unset keep their defaults: a null location and both flags false.
         */
        public static final class LocationUpdateRequestBuilder {
            private Location mLocation;
            private boolean mForceUpdate;
            private boolean mIgnoreLocation;

            public LocationUpdateRequestBuilder() {
            }

            public LocationUpdateRequestBuilder setLocation(@Nullable Location location) {
                this.mLocation = location;
                return this;
            }

            public LocationUpdateRequestBuilder setForceUpdate(boolean forceUpdate) {
                this.mForceUpdate = forceUpdate;
                return this;
            }

            public LocationUpdateRequestBuilder setIgnoreLocation(boolean ignoreLocation) {
                this.mIgnoreLocation = ignoreLocation;
                return this;
            }

            public LocationUpdateRequest build() {
                return new LocationUpdateRequest(this);
            }
        }
    }
}
