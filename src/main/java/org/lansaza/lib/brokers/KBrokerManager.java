package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEngineBus;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.KUpdateRequest;
import org.lansaza.lib.KUpdateService;
import org.lansaza.lib.utils.NetworkUtils;
import org.lansaza.lib.utils.PowerHelper;

/**
 * A service manager that creates the brokers and dispatches visibility,
 * intents and update requests to them.
 */
public class KBrokerManager {

    private static final String TAG = KLog.makeLogTag(KBrokerManager.class);

    /**
     * Holds only the application context, so the static reference keeps no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static KBrokerManager sInstance;

    private final Context mContext;

    /**
     * List of created services. Keys are their {@link BrokerType}
     */
    private final Map<BrokerType, KBroker> mServices;

    /**
     * Foreground and background intent filters, filled by the brokers.
     */
    private IntentFilter mFgFilter = new IntentFilter();
    private IntentFilter mBgFilter = new IntentFilter();

    /**
     * The broadcast receivers that retrieve the intents requested by the brokers
     */
    private BroadcastReceiver mFgReceiver = new ServiceReceiver();
    private BroadcastReceiver mBgReceiver = new ServiceReceiver();

    private boolean mVisible = false;
    private boolean mIsEditor = false;

    /**
     * Handlers used to post draw update requests and service update requests
     */
    private final Handler mBroadcastHandler = new Handler();
    private final Handler mUpdateServiceHandler = new Handler();

    /**
     * Collects flags from every requestDrawUpdate call until the posted runnable sends them as one
     * KUpdateRequest.
     */
    private final KUpdateFlags mUpdateRequestFlags = new KUpdateFlags();
    /**
     * Starts at creation time, so the first automatic service update waits a full maximum
     * interval.
     */
    private long mLastServiceUpdate = System.currentTimeMillis();

    /**
     * Sends every pending flag in one request, then empties the set for the next batch.
     */
    private final Runnable mUpdateRequestRunnable = () -> {
        KEngineBus.get().post(new KUpdateRequest(mUpdateRequestFlags));
        mUpdateRequestFlags.clear();
    };

    private final Runnable mServiceUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            KUpdateService.requestUpdate(mContext, false);
            // Recorded so that requestDrawUpdate can measure the time since the last service
            // update.
            mLastServiceUpdate = System.currentTimeMillis();
        }
    };

    /**
     * Broadcast receiver that forwards received intents to the manager instance
     */
    private static class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Always goes to the shared instance, and creates a new one if it was destroyed.
                KBrokerManager.getInstance(context).onReceive(intent);
            }
        }
    }

    /**
     * Class constructor that creates the default brokers
     *
     * @see #onReceive(Intent)
     */
    private KBrokerManager(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mServices = new ConcurrentHashMap<>();
        mIsEditor = KEnv.isEditorProcess(context);
        // The initial visibility follows the current screen state.
        mVisible = PowerHelper.isScreenOn(context);

        // Default services
        KLog.i(TAG, "Service manager started, editor: %b", mIsEditor);

        // These four brokers always exist. Any other type is created on its first getBroker call.
        getBroker(BrokerType.BROADCAST);
        getBroker(BrokerType.BATTERY);
        getBroker(BrokerType.TRAFFIC);
        getBroker(BrokerType.LOCATION);
    }

    public boolean isEditor() {
        return mIsEditor;
    }

    /**
     * Created lazily on the first call. Later calls ignore the context argument.
     */
    public static KBrokerManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            KLog.d(TAG, "Creating service manager");
            sInstance = new KBrokerManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Destroys all brokers and releases the shared instance
     */
    public static void destroy() {
        // Hides and then destroys every broker before dropping them. Errors are logged, and the
        // instance is released either way.
        if (sInstance != null) {
            synchronized (sInstance.mServices) {
                try {
                    // Dispatch KBroker#onVisibilityChanged
                    sInstance.onVisibilityChanged(false);
                    // Dispatch KBroker#onDestroy()
                    sInstance.onDestroy();
                    // Drop the background receiver that stays registered outside the editor
                    try {
                        sInstance.mContext.unregisterReceiver(sInstance.mBgReceiver);
                    } catch (IllegalArgumentException ignore) {
                        // Receiver not registered!
                    }
                    // Clear
                    sInstance.mServices.clear();
                } catch (Exception e) {
                    KLog.e(TAG, "Unable to clear services", e);
                }
            }
        }
        sInstance = null;
    }

    /**
     * Creates each type at most once. If the type yields no instance, nothing is stored and null
     * is returned.
     */
    public KBroker getBroker(BrokerType brokerType) {
        boolean created = false;
        synchronized (mServices) {
            if (!mServices.containsKey(brokerType)) {
                KLog.d(TAG, "Creating service %s", brokerType);
                KBroker service = brokerType.getInstance(this);
                if (service != null) {
                    service.registerReceivers(mFgFilter, mBgFilter);
                    mServices.put(brokerType, service);
                    created = true;
                }
            }
        }
        // Re-sends the current visibility to every broker, not only the new one, and re-registers
        // the receivers so the filters include the new broker's actions.
        if (created) {
            // Dispatch KBroker#onVisibilityChanged
            onVisibilityChanged(mVisible);
        }
        return mServices.get(brokerType);
    }

    public void onDestroy() {
        onVisibilityChanged(false);
        synchronized (mServices) {
            for (BrokerType key : mServices.keySet()) {
                KBroker service = mServices.get(key);
                service.onDestroy();
            }
        }
    }

    /**
     * Dispatches the visibility to all brokers, registers or unregisters the receivers
     * and requests a service update when visible
     *
     * @param isVisibile if the screen is turned on or not
     */
    public void onVisibilityChanged(boolean isVisibile) {
        mVisible = isVisibile;
        synchronized (mServices) {
            for (BrokerType bType : mServices.keySet()) {
                KBroker service = mServices.get(bType);
                service.onVisibilityChanged(isVisibile);
            }
        }
        // Outside the editor the background receiver stays registered even while hidden. In the
        // editor it is active only while visible.
        if (mVisible || ! mIsEditor) {
            // Registering background receiver
            mContext.registerReceiver(mBgReceiver, mBgFilter);
        }
        if (mVisible) {
            // Registering foreground receiver
            mContext.registerReceiver(mFgReceiver, mFgFilter);
        } else {
            // Unregister foreground receiver
            try {
                // Both unregistrations share one catch, so a receiver that was never registered is
                // ignored. In the editor the background receiver is dropped too.
                mContext.unregisterReceiver(mFgReceiver);
                if (mIsEditor) {
                    mContext.unregisterReceiver(mBgReceiver);
                }
            } catch (IllegalArgumentException ignore) {
                // Receivers not registered!
            }
        }
        if (mVisible) {
            // Request an update as the screen turned on
            requestServiceUpdate();
        }
    }

    /**
     * Requests an update of {@link KUpdateService} with the default delay
     */
    public void requestServiceUpdate() {
        requestServiceUpdate(500);
    }

    /**
     * Requests an update of {@link KUpdateService} after the given delay
     */
    public void requestServiceUpdate(long delay) {
        // Removing the pending runnable first debounces the update: requests within the delay
        // collapse into one run, which happens the given delay after the last request.
        synchronized (mUpdateServiceHandler) {
            mUpdateServiceHandler.removeCallbacks(mServiceUpdateRunnable);
            mUpdateServiceHandler.postDelayed(mServiceUpdateRunnable, delay);
        }
    }

    /**
     * Updates the brokers, or only the given one, when network is available
     * and not running in the editor
     *
     * @param serviceType Type of service to update, all if empty
     * @param forced      if this update is forced
     */
    public KUpdateFlags update(@Nullable String serviceType, boolean forced) {
        // Returns the flags the brokers changed. The set stays empty when there is no network or
        // when running in the editor.
        KUpdateFlags updatedFlags = new KUpdateFlags();
        if (! NetworkUtils.isNetworkAvailable(mContext)) {
            KLog.d(TAG, "No network, no update...");
        } else if (mIsEditor) {
            KLog.w(TAG, "Update called from the editor, not allowed.");
        } else {
            Set<BrokerType> updateServices = mServices.keySet();
            KLog.v(TAG,"Calling update for %s, force: %s.",
                TextUtils.isEmpty(serviceType) ? updateServices : serviceType,
                forced
            );
            for (BrokerType serviceKey : updateServices) {
                KBroker service = mServices.get(serviceKey);
                // serviceType is matched against BrokerType.toString(). A null or empty value
                // updates every broker.
                if (! TextUtils.isEmpty(serviceType) && !serviceType.equals(serviceKey.toString())) {
                    continue;
                }
                long ts = System.currentTimeMillis();
                if (service.update(updatedFlags, forced)) {
                    long tsGap = System.currentTimeMillis() - ts;
                    KLog.d(TAG, "Updated service '%s' in %d ms", serviceKey, tsGap);
                }
            }
        }
        return updatedFlags;
    }

    /**
     * Method used by {@link ServiceReceiver} to dispatch received
     * Intents to all {@link KBroker} instances
     */
    protected void onReceive(Intent intent) {
        KLog.v(TAG, "Received intent %s", intent.getAction());
        KUpdateFlags updatedFlags = new KUpdateFlags();
        synchronized (mServices) {
            for (BrokerType bType : mServices.keySet()) {
                KBroker service = mServices.get(bType);
                service.onReceive(updatedFlags, intent);
            }
        }
        // Redraws only if some broker reported a change.
        if (! updatedFlags.isEmpty()) {
            requestDrawUpdate(updatedFlags, 100);
        }
    }


    /**
     * Method used by implementations of {@link KBroker} to notify a draw update
     * because some info was changed (also used by this service itself).
     * Also requests a service update if too much time elapsed since the last one.
     *
     * @param delay time (in milliseconds) before requesting an update
     */
    protected final synchronized void requestDrawUpdate(@NonNull KUpdateFlags flags, long delay) {
        // Each call pushes the send back by the given delay and merges the flags. Example: calls
        // at 0 ms and 50 ms, both with a 100 ms delay, give one request at 150 ms carrying both
        // sets.
        mBroadcastHandler.removeCallbacks(mUpdateRequestRunnable);
        mUpdateRequestFlags.add(flags);
        mBroadcastHandler.postDelayed(mUpdateRequestRunnable, delay);

        // Call to update services, if too much time elapsed without an update
        if (! isEditor()) {
            long maxTime = KConfig.getInstance(getContext()).getMaxNetworkUpdateInterval();
            long now = System.currentTimeMillis();
            // Example: with a maximum interval of 1,800,000 ms, any draw request made 1,800,000 ms
            // or more after the last service update also schedules a service update.
            if (now >= maxTime + mLastServiceUpdate) {
                requestServiceUpdate();
            }
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected boolean isVisible() {
        return mVisible;
    }
}
