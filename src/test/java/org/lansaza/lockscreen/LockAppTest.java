package org.lansaza.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLockEnv;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application that the manifest names starts and does its onCreate work. */
@RunWith(RobolectricTestRunner.class)
public class LockAppTest {

    @Test
    public void startsFromTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LockApp);
        // env init and WorkManager run on background schedulers: wait for them
        for (int i = 0; i < 400 && !(WorkManager.isInitialized() && KEnv.getEnvType() == KEnvType.LOCKSCREEN); i++) {
            Thread.sleep(50);
        }
        assertEquals(KEnvType.LOCKSCREEN, KEnv.getEnvType());
        assertTrue(WorkManager.isInitialized());
        // onCreate asked KLockEnv for the service; with the lock on, that request starts it
        ScreenLockSettings.Companion.getInstance(app).setLockEnabled(true);
        KLockEnv.INSTANCE.requestStart(app, false);
        // other services (CoreService) start too: look for LockService among them
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !LockService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull(started);
    }
}
