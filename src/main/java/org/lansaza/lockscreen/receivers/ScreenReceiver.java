/*
 * Forwards screen on and off broadcasts to a ScreenListener after first updating the wake state
 * through WakeHelper. Screen off always reaches the listener. Screen on reaches it only when no
 * whitelisted package is in the foreground; otherwise an animated StateEvent that stores state is
 * posted instead. Keep-alive broadcasts run only the shared steps, and each broadcast ends by
 * making sure the keep-alive job is scheduled.
 */
package org.lansaza.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.WakeHelper;
import org.lansaza.lib.KLog;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lib.utils.ForegroundPkgHelper;
import org.lansaza.lockscreen.LockService;
import org.lansaza.lockscreen.event.StateEvent;

/**
 * {@link BroadcastReceiver} for Intent Action telling the lockscreen
 * to show or hide.
 *
 */
public class ScreenReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    private static final String TAG = KLog.makeLogTag(ScreenReceiver.class);

    private final ScreenListener listener;

    public ScreenReceiver(@NonNull ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(LockService.ACTION_KEEP_ALIVE);
        // Priority is set one below SYSTEM_HIGH_PRIORITY; receiver priority matters only for
        // ordered broadcasts.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);

        ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The wake state is refreshed for every action, including the keep-alive one.
        WakeHelper.Companion.updateWakeState(context, false);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenStateChanged(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (ForegroundPkgHelper.isWhitelistedPkgRunning(context)) {
                KLog.info(TAG, "Whitelisted pkg running, ensuring screen is unloocked");
                SubscriberIndexHolder.getInstance().post(new StateEvent.Builder()
                        .setAnimated()
                        .setStoreState()
                        .build());
            } else {
                listener.onScreenStateChanged(true);
            }
        }
        KeepAliveJob.ensureScheduled(context);
    }
}
