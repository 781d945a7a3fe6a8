/*
 * Runtime receiver for screen on, screen off and a custom keep-alive action, registered with
 * priority 999. Each broadcast first starts the lock service with a false flag, then acts on the
 * screen state through the injected ScreenLockController, and finally schedules the keep-alive
 * job. On screen on, a whitelist check decides between posting a DisplayEvent and locking. The
 * keep-alive action has no branch of its own and only triggers the service start and the job
 * scheduling.
 */
package org.lansaza.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.KLog;
import org.lansaza.lib.LockServiceStarter;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lib.utils.WhitelistUtils;
import org.lansaza.lockscreen.events.DisplayEvent;

public class ScreenStateReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    /**
     * Supplied by the owner at construction; only setLocked is called on it.
     */
    private final ScreenLockController lockController;

    private static final String TAG = KLog.tagFor(ScreenStateReceiver.class);

    public ScreenStateReceiver(@NonNull ScreenLockController lockController) {
        this.lockController = lockController;
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("org.lansaza.lock.KEEP_ALIVE");
        filter.setPriority(999);
        ContextCompat.registerReceiver(context, this, filter, 2);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        final String tag = TAG;
        // Runs for every action received here, including the keep-alive one, before any screen
        // handling.
        LockServiceStarter.INSTANCE.start(context, false);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen off passes false to the controller, and screen on passes true when not
            // whitelisted.
            lockController.setLocked(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (WhitelistUtils.isWhitelisted(context)) {
                // Keep the screen unlocked while a whitelisted package is running
                KLog.info(tag, "Whitelisted pkg running, ensuring screen is unloocked");
                // Posted instead of calling the controller, so setLocked is not called for this
                // screen-on.
                SubscriberIndexHolder.getInstance().post(new DisplayEvent.Builder().setScaled().setActive().build());
            } else {
                lockController.setLocked(true);
            }
        }
        // Reached for every action, so each broadcast keeps the job scheduled.
        KeepAliveJob.ensureScheduled(context);
    }
}
