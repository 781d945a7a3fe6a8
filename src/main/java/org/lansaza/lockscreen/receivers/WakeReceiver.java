/*
 * Wakes the lock screen for two triggers registered by register. The power connect and disconnect
 * broadcasts post a battery-flag wake request at once. The notifications action starts a
 * background task that reads the notification count and posts a notification-flag wake request
 * only when that count grew. The last count is static state guarded by a static lock, so all
 * instances and tasks share it. Every broadcast also triggers the keep-alive check.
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
import android.support.annotation.NonNull;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KLockBus;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lockscreen.LockPresetManager;
import org.lansaza.lockscreen.events.ScreenWakeRequest;

/**
 * Receiver for the wake conditions
 */
public class WakeReceiver extends BroadcastReceiver implements ImplicitReceiver {

    private static final String logTag = KLog.makeLogTag(WakeReceiver.class);

    private static final Object lock = new Object();
    /**
     * Starting at -1 makes the first check pass for any count, including 0, as long as the
     * settings and preset allow waking.
     */
    private static int lastNotificationCount = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.d(logTag, "Received: %s", intent.getAction());
        if ("org.lansaza.action.NOTIFICATIONS".equals(intent.getAction())) {
            new CheckNotificationTask(context).execute();
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ||
                Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            KLockBus.get().post(new ScreenWakeRequest.Builder().withFlag(KUpdateFlags.FLAG_UPDATE_BATTERY).build());
        }
        KeepAliveJob.ensureKeepAliveIsRunning(context);
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intf = new IntentFilter();
        intf.addAction("org.lansaza.action.NOTIFICATIONS");
        intf.addAction(Intent.ACTION_POWER_CONNECTED);
        intf.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(this, intf);
    }

    private static class CheckNotificationTask extends AsyncTask<Void, Object, Void> {

        @SuppressLint("StaticFieldLeak")
        private final Context context;

        public CheckNotificationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return checkNotifications(params);
        }

        /**
         * Wakes the screen when the notification count grew since the last check
         */
        protected Void checkNotifications(Void... params) {
            int count = ((NotificationBroker) KBrokerManager.getInstance(context)
                    .getBroker(BrokerType.NOTIFICATION)).getCount(false);
            KConfig config = KConfig.getInstance(context);
            // When the lock screen or wake-on-notification is off, the stored count is not
            // updated, so the next enabled check compares against the older value.
            if (config.isLockScreenEnabled() && config.wakeScreenOnNotification()) {
                synchronized (lock) {
                    // Compare and store happen under one lock, so concurrent tasks apply their
                    // counts one after another.
                    if (count > lastNotificationCount
                            && LockPresetManager.getInstance(context).presetHasFlag(
                            KUpdateFlags.FLAG_UPDATE_NOTIFICATIONS)) {
                        // The bus post is handed to the main looper instead of running on the
                        // task's background thread.
                        new Handler(Looper.getMainLooper()).post(() -> KLockBus.get().post(new ScreenWakeRequest.Builder()
                                .withFlag(KUpdateFlags.FLAG_UPDATE_NOTIFICATIONS).build()));
                    }
                    // The count is stored even when no wake happens, so a drop re-arms the
                    // trigger. For counts 3, 2, 3, the second check stores 2 and the third wakes
                    // the screen.
                    lastNotificationCount = count;
                }
            }
            return null;
        }
    }

}
