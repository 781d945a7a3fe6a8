/*
 * Turns car mode broadcasts into lock screen events. Entering car mode posts an animated
 * StateEvent, and leaving it posts a ScreenEvent marked to ignore car mode. Broadcasts arrive only
 * after register has been called, and each one also makes sure the keep-alive job is scheduled.
 */
package org.lansaza.lockscreen.receivers;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.KLog;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lockscreen.event.ScreenEvent;
import org.lansaza.lockscreen.event.StateEvent;

/**
 * Car mode receiver
 *
 */
public class CarModeReceiver extends BroadcastReceiver implements ReceiverRegistrar {
    private static final String TAG = KLog.makeLogTag(CarModeReceiver.class);

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        intentFilter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);

        // Registered as exported, so the system's UI mode broadcasts can reach it.
        ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (UiModeManager.ACTION_ENTER_CAR_MODE.equals(intent.getAction())) {
            SubscriberIndexHolder.getInstance().post(new StateEvent.Builder()
                    .setAnimated()
                    .build());
        } else if (UiModeManager.ACTION_EXIT_CAR_MODE.equals(intent.getAction())) {
            SubscriberIndexHolder.getInstance().post(new ScreenEvent.Builder()
                    .setIgnoreCarMode()
                    .build());
        }
        // Runs for every received intent, whichever branch was taken.
        KeepAliveJob.ensureScheduled(context);
    }
}
