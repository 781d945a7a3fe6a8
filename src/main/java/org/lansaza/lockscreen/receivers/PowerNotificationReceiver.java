/*
 * Listens at runtime for a custom notifications action and for power connect and disconnect. A
 * power change posts a ValueEvent with the battery flags straight away. A notifications broadcast
 * starts a background task that reads the notification count. The task posts a notifications
 * ValueEvent on the main thread only when the lock and wake-on-notification settings are both on,
 * the count has risen above the last stored one, and LockscreenContext accepts that update. The
 * static lastCount is shared by all tasks and compared and replaced under LOCK.
 */
package org.lansaza.lockscreen.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lockscreen.LockscreenContext;
import org.lansaza.lockscreen.events.ValueEvent;

public class PowerNotificationReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    private static final String TAG = KLog.tagFor(CarModeReceiver.class);

    // Last seen notification count, guarded by LOCK
    private static int lastCount = -1;
    /**
     * Shared monitor that lets concurrent refresh tasks read and replace lastCount as one step.
     */
    private static final Object LOCK = new Object();

    @Override
    public void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.lansaza.action.NOTIFICATIONS");
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        ContextCompat.registerReceiver(context, this, filter, 2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.lansaza.action.NOTIFICATIONS".equals(intent.getAction())) {
            // The count is read off the main thread, so onReceive returns at once; each broadcast
            // starts a new task.
            new NotificationRefreshTask(context).execute();
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                || Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            // Posted on the thread that runs onReceive, with no settings or count check.
            SubscriberIndexHolder.getInstance().post(new ValueEvent.Builder()
                    .addValues(UpdateFlags.BATTERY_FLAGS)
                    .build());
        }
    }

    /**
     * Holds the Context passed in for its whole run, which is why the static-field lint warning is
     * suppressed.
     */
    private static class NotificationRefreshTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private final Context context;

        public NotificationRefreshTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = ((NotificationBroker) BrokerManager.of(context).getBroker(BrokerType.NOTIFICATION)).getCount(false);
            ScreenLockSettings settings = ScreenLockSettings.Companion.fromContext(context);
            // When either setting is off, lastCount is left unchanged, so a later check compares
            // against an older count.
            if (settings.isLockEnabled() && settings.shouldWakeOnNotification()) {
                synchronized (PowerNotificationReceiver.getLock()) {
                    // Only notify when the notification count has grown
                    if (count > getLastCount()) {
                        // Growth alone is not enough; LockscreenContext must also accept the
                        // notification flags, yet lastCount is still updated below.
                        if (LockscreenContext.getInstance(context)
                                .acceptsUpdate(UpdateFlags.NOTIFICATIONS_FLAGS)) {
                            // Hands the post to the main looper, so subscribers receive the event
                            // on the main thread rather than the worker.
                            new Handler(Looper.getMainLooper()).post(() -> SubscriberIndexHolder.getInstance().post(new ValueEvent.Builder()
                                    .addValues(UpdateFlags.NOTIFICATIONS_FLAGS)
                                    .build()));
                        }
                    }
                    // Stored even when the count fell, which lowers the baseline: last 3, now 1
                    // stores 1, then a count of 2 counts as growth. From the initial -1, the first
                    // counted value of 0 or more also counts as growth.
                    setLastCount(count);
                }
            }
            return null;
        }
    }
    /**
     * Read without locking here, so callers hold getLock() themselves, as doInBackground does.
     */
    static int getLastCount() {
        return lastCount;
    }
    static void setLastCount(int lastCount) {
        PowerNotificationReceiver.lastCount = lastCount;
    }
    static Object getLock() {
        return LOCK;
    }
}
