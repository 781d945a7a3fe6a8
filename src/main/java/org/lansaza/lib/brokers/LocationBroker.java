/*
 * Connects to CoreService through the ICoreService binder to read location data for each index,
 * switch service features and start location, address and weather refreshes. Binding starts in the
 * constructor and is retried whenever the broker becomes visible without a live proxy. Once
 * connected, the callback runs the visibility logic again and requests a location draw update. In
 * the editor process, results of getLocation are kept in a four-slot array guarded by a lock on
 * TAG. Each successful refresh clears that array and schedules a redraw, so the next read fetches
 * fresh data.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.MockLocationData;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;

/**
 * Broker class for location updates and cache.
 *
 */
public class LocationBroker extends KBroker {

    private static final String TAG = KLog.makeLogTag(LocationBroker.class);

    /**
     * Binder proxy set on connect and cleared on disconnect; read without any lock.
     */
    @Nullable
    ICoreService mICoreService;


    /**
     * Editor-only cache indexed like getLocation; null means nothing is cached.
     */
    @Nullable
    private LocationData[] mLocationCache;

    /**
     * True if the CoreService is bound
     */
    private boolean mServiceBound = false;

    /**
     * Returned whenever the service gives no data, which lets getLocation stay non-null.
     */
    private MockLocationData mDefaultLocation = new MockLocationData();

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mICoreService = ICoreService.Stub.asInterface(service);
            KLog.d(getLogTag(), "onServiceConnected() connected");
            // Running the visibility hook again lets a visible editor start a location update now
            // that the proxy exists; the bind branch is normally skipped because the proxy is set.
            onVisibilityChanged(isVisible());
            requestDrawUpdate(KUpdateFlags.FLAG_UPDATE_LOCATION, 100);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mServiceBound is left as it was, so the next visible event finds a null proxy and
            // binds again.
            mICoreService = null;
            KLog.d(getLogTag(), "onServiceDisconnected() disconnected");
        }
    };

    protected LocationBroker(KBrokerManager kServiceManager) {
        super(kServiceManager);
        bind();
    }

    @NonNull
    public LocationData getLocation(int index) {
        LocationData data = null;
        if (isEditor()) {
            synchronized (TAG) {
                // A cached null counts as a miss, so the service is asked again for that index.
                if (mLocationCache != null && mLocationCache.length > index && mLocationCache[index] != null) {
                    return mLocationCache[index];
                }
            }
        }
        if (mICoreService != null && mServiceBound) {
            try {
                data = mICoreService.getLocation(index);
                if (isEditor()) {
                    synchronized (TAG) {
                        if (mLocationCache == null) {
                            // Created with four slots, so editor callers must pass an index from 0
                            // to 3 or the write below throws ArrayIndexOutOfBoundsException, which
                            // the handler does not catch.
                            mLocationCache = new LocationData[4];
                        }
                        mLocationCache[index] = data;
                    }
                }
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
        // Falls back to the mock data when not connected, on RemoteException, or when the service
        // returns null.
        return data != null ? data : mDefaultLocation;
    }

    public boolean isLocationActive(int index) {
        if (mICoreService != null && mServiceBound) {
            try {
                return mICoreService.isLocationActive(index);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
        return false;
    }

    public void setLocationFeatures(KUpdateFlags presetFlags) {
        if (mICoreService != null && mServiceBound) {
            try {
                // Feature ids 4 and 8 are set from presetFlags.contains of 192 and 128, with both
                // values passed on unchanged.
                mICoreService.setFeatureEnabled(4, presetFlags.contains(192));
                mICoreService.setFeatureEnabled(8, presetFlags.contains(128));
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
    }

    public void setWeatherEnabled(boolean enabled) {
        if (mICoreService != null && mServiceBound) {
            try {
                // Uses the same feature id 8 as setLocationFeatures, so whichever call runs last
                // decides its state.
                mICoreService.setFeatureEnabled(8, enabled);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
    }

    public String forceUpdateAddress(int index) {
        if (mICoreService != null && mServiceBound) {
            try {
                String msg = mICoreService.forceUpdateAddress(index);
                // An empty or null message means the service reported no error, so the editor
                // cache is dropped to pick up the new address.
                if (TextUtils.isEmpty(msg)) {
                    invalidateEditorCache();
                }
                return msg;
            } catch (Exception e) {
                KLog.w(TAG, "Unable to update address", e);
                // Any exception is turned into its message for the caller instead of being thrown.
                return e.getMessage();
            }
        } else {
            return "Location service not active";
        }
    }

    public String forceUpdateWeather(int index) {
        if (mICoreService != null && mServiceBound) {
            try {
                String msg = mICoreService.forceUpdateWeather(index);
                if (TextUtils.isEmpty(msg)) {
                    // As with the address, only an empty or null message clears the editor cache.
                    invalidateEditorCache();
                }
                return msg;
            } catch (Exception e) {
                KLog.w(TAG, "Unable to update weather", e);
                return e.getMessage();
            }
        } else {
            return "Weather service not active";
        }
    }

    @Override
    protected void onDestroy() {
        unbind();
    }

    public void invalidateEditorCache() {
        if (isEditor()) {
            synchronized (TAG) {
                // Clearing under the TAG lock keeps getLocation from reading a half-reset cache;
                // the 1000 ms redraw then reads fresh data.
                mLocationCache = null;
                requestDrawUpdate(KUpdateFlags.FLAG_UPDATE_LOCATION, 1000);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Bind when visible and not connected
        if (isVisible && (mICoreService == null || !mServiceBound)) {
            bind();
        }
        if (isEditor() && isVisible) {
            // In the editor, becoming visible starts a location update that is not forced, which
            // also clears the cache.
            onUpdate(KUpdateFlags.FLAG_UPDATE_NONE, false);
        }
    }

    @Override
    protected boolean onUpdate(@NonNull KUpdateFlags flags, boolean force) {
        if (mICoreService != null && mServiceBound) {
            try {
                mICoreService.updateLocation(force);
                // A successful request clears the editor cache so the updated location is read
                // next time.
                invalidateEditorCache();
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
        // Always false, so the manager's update loop never logs a timing for this broker.
        return false;
    }

    /**
     * Starts the service and binds the connection
     */
    private void bind() {
        unbind();
        // mServiceBound holds bindService's result, and BIND_AUTO_CREATE starts CoreService if
        // needed.
        mServiceBound = getContext().bindService(new Intent(getContext(), CoreService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the service client
     */
    private void unbind() {
        if (mServiceConnection != null && mServiceBound) {
            try {
                // Any exception from unbinding is swallowed so bind and onDestroy always finish.
                getContext().unbindService(mServiceConnection);
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    static String getLogTag() {
        return TAG;
    }

}
