/*
 * Checks the boot path. With lock enabled, a boot-completed broadcast sent to the app's own
 * package must start LockService with the force-lock extra set to true. Shortly afterwards, work
 * tagged KeepAlive must be in WorkManager.
 */
package org.lansaza.lockscreen.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lockscreen.LockService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After boot the lock service starts again and the keep-alive worker is scheduled. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheServiceAndSchedulesKeepAlive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockSettings.Companion.getInstance(app).setLockEnabled(true);
        // Each call removes one recorded start from the shadow's queue, so the loop ends with the
        // queue empty and the start checked later can only come from the broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the start requested by the app's own onCreate
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast queued on it, so the receiver has run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(true, started.getBooleanExtra(LockService.ACTION_FORCE_LOCK, false));
        // the worker is enqueued from a background scheduler
        List<WorkInfo> keepAlive = null;
        // Polls up to 400 times at 50 ms, about 20 seconds, and stops at the first non-empty list;
        // the body runs at least once, so keepAlive is never null at the final assert.
        for (int i = 0; i < 400 && (keepAlive == null || keepAlive.isEmpty()); i++) {
            Thread.sleep(50);
            keepAlive = WorkManager.getInstance(app).getWorkInfosByTag("KeepAlive").get();
        }
        assertFalse(keepAlive.isEmpty());
    }
}
