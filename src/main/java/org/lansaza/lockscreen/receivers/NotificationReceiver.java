/*
 * Reacts to notification changes and to the charger being plugged in or out. A charger broadcast
 * posts a SettingsEvent with the battery wake flag at once. A notification change starts a
 * background task that counts notifications through the notification broker. That task posts a
 * notification wake event only when wake on notification and the lock are both enabled, the count
 * has grown since the last stored count and the current preset reacts to notification flags. The
 * last count is a static field guarded by a static lock, shared by every instance.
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
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KLog;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lockscreen.LockScreenContext;
import org.lansaza.lockscreen.event.SettingsEvent;

/**
 * {@link BroadcastReceiver} for notification and power events.
 *
 */
public class NotificationReceiver extends BroadcastReceiver implements ReceiverRegistrar {
    private static final String TAG = KLog.makeLogTag(CarModeReceiver.class);
    /**
     * Starts at -1, so the first count, even 0, is greater and counts as an increase.
     */
    private static int lastNotificationCount = -1;
    private static final Object lock = new Object();

    static int getLastNotificationCount() {
        return lastNotificationCount;
    }

    static Object getLock() {
        return lock;
    }

    static void setLastNotificationCount(int lastNotificationCount) {
        NotificationReceiver.lastNotificationCount = lastNotificationCount;
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SBNService.ACTION_NOTIFICATIONS_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SBNService.ACTION_NOTIFICATIONS_CHANGED.equals(intent.getAction())) {
            // Counting runs off the main thread in an AsyncTask.
            new NotificationTask(context).execute();
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ||
                Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            SubscriberIndexHolder.getInstance().post(new SettingsEvent.Builder()
                    .addWakeFlags(UpdateFlags.BATTERY)
                    .build());
        }
    }

    private static class NotificationTask extends AsyncTask<Void,Void,Void> {

        @SuppressLint("StaticFieldLeak")
        private final Context context;

        public NotificationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... none) {
            NotificationBroker broker = (NotificationBroker) BrokerManager.getInstance(context).getBroker(BrokerType.NOTIFICATION);
            int notificationCount = broker.getCount(false);
            ScreenLockSettings screenConfig = ScreenLockSettings.Companion.getInstance(context);

            // With either setting off, the count is neither compared nor stored.
            if (screenConfig.getShouldWakeOnNotification() && screenConfig.isLockEnabled()) {
                // The compare and the store happen under one lock, so two tasks finishing together
                // cannot both compare against the same old count.
                synchronized (getLock()) {
                    if (notificationCount > getLastNotificationCount()) {
                        if (LockScreenContext.getInstance(context).matchesFlags(UpdateFlags.NOTIFICATIONS)) {
                            // Posted on the main thread: KeyguardActivity's subscriber changes its window
                            new Handler(Looper.getMainLooper()).post(() -> SubscriberIndexHolder.getInstance().post(new SettingsEvent.Builder()
                                    .addWakeFlags(UpdateFlags.NOTIFICATIONS)
                                    .build()));
                        }
                    }
                    // Stored even when the count fell, which lowers the baseline. Counts of 3, 2
                    // and 3 wake on the first 3 and on the last 3.
                    setLastNotificationCount(notificationCount);
                }
            }
            return null;
        }
    }
}
