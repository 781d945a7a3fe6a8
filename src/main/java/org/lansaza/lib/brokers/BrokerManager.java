package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.ContentManager;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;

/**
 * Creates the brokers (live device data read by formulas) on first use, one per type, and drives
 * their lifecycle: intent filters, broadcasts, active state, network updates and draw requests.
 */
public class BrokerManager {

    private static final String TAG = KLog.makeLogTag(BrokerManager.class);

    @SuppressLint("StaticFieldLeak")
    private static BrokerManager sInstance;

    private final Context mContext;

    private final Map<BrokerType, Broker> mBrokers = new ConcurrentHashMap<>();

    private final IntentFilter mFgFilter = new IntentFilter();
    private final IntentFilter mBgFilter = new IntentFilter();

    private final BroadcastReceiver mFgReceiver = new BrokerReceiver();
    private final BroadcastReceiver mBgReceiver = new BrokerReceiver();

    private boolean mFgRegistered = false;
    private boolean mBgRegistered = false;

    private boolean mActive = false;
    private boolean mVisible = true;
    private final boolean mIsEditor;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final UpdateFlags mDrawRequestFlags = new UpdateFlags();

    private final Runnable mDrawRequestRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateFlags flags;
            synchronized (mDrawRequestFlags) {
                flags = mDrawRequestFlags.copy();
                mDrawRequestFlags.clearFlags();
            }
            ContentManager.getInstance().updateContent(flags);
        }
    };

    private static class BrokerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BrokerManager.getInstance(context).onReceive(intent);
            }
        }
    }

    private BrokerManager(@NonNull Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mIsEditor = KEnv.isEditorProcess(mContext);
        KLog.info(TAG, "Broker manager started, editor: " + mIsEditor);
    }

    public static synchronized BrokerManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new BrokerManager(context);
        }
        return sInstance;
    }

    public static BrokerManager of(@NonNull Context context) {
        return getInstance(context);
    }

    /**
     * Refreshes every broker created so far, dropping what they cached.
     */
    public static synchronized void reset() {
        if (sInstance != null) {
            for (Broker broker : sInstance.mBrokers.values()) {
                broker.onRefresh(true);
            }
        }
    }

    /**
     * Releases every broker and the receivers; the next getInstance starts over.
     */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.setActive(false);
            for (Broker broker : sInstance.mBrokers.values()) {
                broker.onRelease();
            }
            sInstance.mBrokers.clear();
            sInstance.unregisterReceivers();
        }
        sInstance = null;
    }

    /**
     * Creates the brokers that always run.
     */
    public void init() {
        getBroker(BrokerType.BROADCAST);
        getBroker(BrokerType.BATTERY);
    }

    /**
     * Starts the brokers: creates those that always run and registers their receivers.
     */
    public void start() {
        init();
        setActive(true);
    }

    public Broker getBroker(BrokerType type) {
        return getOrCreateBroker(type);
    }

    public Broker getOrCreateBroker(BrokerType type) {
        Broker broker = mBrokers.get(type);
        if (broker == null) {
            synchronized (mBrokers) {
                broker = mBrokers.get(type);
                if (broker == null) {
                    KLog.debug(TAG, "Creating broker " + type);
                    broker = type.getInstance(this);
                    broker.onRegisterFilters(mFgFilter, mBgFilter);
                    mBrokers.put(type, broker);
                    broker.onStart();
                    if (mActive) {
                        broker.onActiveChanged(mVisible);
                        // Registered again, so the filters hold the new broker's actions
                        unregisterReceivers();
                        registerReceivers();
                    }
                }
            }
        }
        return broker;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isPaused() {
        return !mActive || !mVisible;
    }

    public boolean isEditor() {
        return mIsEditor;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Turns the brokers on (something shows formulas) or off.
     */
    public void setActive(boolean active) {
        if (mActive != active) {
            mActive = active;
            for (Broker broker : mBrokers.values()) {
                broker.onActiveChanged(active && mVisible);
            }
            if (active) {
                registerReceivers();
            } else {
                unregisterReceivers();
            }
        }
    }

    /**
     * Screen on or off: foreground receivers only run while visible.
     */
    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            for (Broker broker : mBrokers.values()) {
                broker.onActiveChanged(mActive && visible);
            }
            if (mActive) {
                registerReceivers();
            }
        }
    }

    /**
     * Location need changed: the location broker fetches again.
     */
    public void refreshLocation() {
        getBroker(BrokerType.LOCATION).onRefresh(true);
    }

    /**
     * Asks the brokers of the given type (all when null) to update from the network.
     *
     * @return the flags of what changed
     */
    public UpdateFlags tryNetworkUpdate(@Nullable String brokerType, boolean force) {
        UpdateFlags updatedFlags = new UpdateFlags();
        for (Map.Entry<BrokerType, Broker> entry : mBrokers.entrySet()) {
            if (!TextUtils.isEmpty(brokerType) && !brokerType.equals(entry.getKey().toString())) {
                continue;
            }
            if (entry.getValue().needsUpdate(updatedFlags, force)) {
                KLog.debug(TAG, "Updated broker " + entry.getKey());
            }
        }
        return updatedFlags;
    }

    /**
     * Hands a received broadcast to every broker, then asks for a draw of what changed.
     */
    public void onReceive(@NonNull Intent intent) {
        UpdateFlags updatedFlags = new UpdateFlags();
        for (Broker broker : mBrokers.values()) {
            broker.onIntentReceived(updatedFlags, intent);
        }
        if (!updatedFlags.isEmpty()) {
            requestDrawUpdate(updatedFlags, 100);
        }
    }

    /**
     * Collects the flags and asks for a draw of what uses them after the given delay.
     */
    public void requestDrawUpdate(@NonNull UpdateFlags flags, long delay) {
        synchronized (mDrawRequestFlags) {
            mDrawRequestFlags.merge(flags);
        }
        mHandler.removeCallbacks(mDrawRequestRunnable);
        mHandler.postDelayed(mDrawRequestRunnable, delay);
    }

    private synchronized void registerReceivers() {
        if (!mBgRegistered && mBgFilter.countActions() > 0) {
            register(mBgReceiver, mBgFilter);
            mBgRegistered = true;
        }
        if (mVisible && !mFgRegistered && mFgFilter.countActions() > 0) {
            register(mFgReceiver, mFgFilter);
            mFgRegistered = true;
        } else if (!mVisible && mFgRegistered) {
            mContext.unregisterReceiver(mFgReceiver);
            mFgRegistered = false;
        }
    }

    private synchronized void unregisterReceivers() {
        if (mFgRegistered) {
            mContext.unregisterReceiver(mFgReceiver);
            mFgRegistered = false;
        }
        if (mBgRegistered) {
            mContext.unregisterReceiver(mBgReceiver);
            mBgRegistered = false;
        }
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // Plugins (Tasker, remote senders) broadcast to the brokers, so they are exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }
}
