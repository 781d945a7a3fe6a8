/*
 * Builds LockService with Robolectric after setUp has turned the screen lock on, and checks which
 * activity the service asks to start. A foreground start with the force-lock extra must post a
 * foreground notification and start KeyguardActivity. A screen-off broadcast must also start
 * KeyguardActivity, except in car mode, where no activity starts. Each test destroys its service,
 * and tearDown resets the lock singletons.
 */
package org.lansaza.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.ScreenLockSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The lock service shows its foreground notification and brings the lock screen up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoReflectiveActivityStart.class)
public class LockServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test builds the service, so every case runs with the lock enabled.
        ScreenLockSettings.Companion.getInstance(app).setLockEnabled(true);
    }

    @After
    public void tearDown() {
        LockSingletons.reset();
    }

    @Test
    public void foregroundStartShowsNotificationAndForcedLockStartsKeyguard() throws Exception {
        Intent start = new Intent(app, LockService.class)
                .putExtra(LockService.EXTRA_FOREGROUND, true)
                .putExtra(LockService.ACTION_FORCE_LOCK, true);
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class, start)
                .create().startCommand(0, 1);
        LockService service = controller.get();
        // the foreground switch runs on the notify queue's own thread
        for (int i = 0; i < 400 && shadowOf(service).getLastForegroundNotification() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // getNextStartedActivity takes the oldest recorded start, so the first activity the
        // service started must be KeyguardActivity.
        Intent keyguard = shadowOf(app).getNextStartedActivity();
        assertNotNull(keyguard);
        assertEquals(KeyguardActivity.class.getName(), keyguard.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void screenOffBroadcastBringsTheLockScreenUp() {
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper; idling it lets the service's receiver run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Intent keyguard = shadowOf(app).getNextStartedActivity();
        assertNotNull(keyguard);
        assertEquals(KeyguardActivity.class.getName(), keyguard.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void screenOffInCarModeDoesNotLock() {
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).enableCarMode(0);
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // null means the service started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.destroy();
    }
}
