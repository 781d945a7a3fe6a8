/*
 * On boot completion, starts the lock service with a true flag and posts a LockStateEvent marking
 * the lock enabled. For every broadcast delivered here, it then makes sure the keep-alive job is
 * scheduled.
 */
package org.lansaza.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lansaza.lib.KLog;
import org.lansaza.lib.LockServiceStarter;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lockscreen.events.LockStateEvent;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = KLog.tagFor(BootReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LockServiceStarter.INSTANCE.start(context, true);
            SubscriberIndexHolder.getInstance().post(new LockStateEvent.Builder()
                    .setEnabled(true)
                    .build());
        }
        // Sits outside the boot check, so any other action delivered to this receiver still
        // schedules the job.
        KeepAliveJob.ensureScheduled(context);
    }
}
