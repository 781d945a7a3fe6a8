/*
 * Runs KeepAliveJob with the lock enabled and checks that it starts LockService and broadcasts
 * ACTION_KEEP_ALIVE. The shadow's queue of started services is drained first, so the start read
 * after doWork can only come from the worker.
 */
package org.lansaza.lib.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lockscreen.LockService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive worker starts the lock service again and sends KEEP_ALIVE. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {

    @Test
    public void restartsTheServiceAndSendsKeepAlive() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockSettings.Companion.getInstance(app).setLockEnabled(true);
        // Each call removes one queued start; the loop ends once none is left.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the start requested by the app's own onCreate
        }

        KeepAliveJob worker = TestWorkerBuilder.from(app, KeepAliveJob.class, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        boolean keepAlive = false;
        // Any broadcast with the keep-alive action passes; the others in the list are ignored.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            keepAlive |= LockService.ACTION_KEEP_ALIVE.equals(sent.getAction());
        }
        assertTrue(keepAlive);
    }
}
