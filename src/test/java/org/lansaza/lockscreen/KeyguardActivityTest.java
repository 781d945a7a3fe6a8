package org.lansaza.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lockscreen.event.StateEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lock screen shows its overlay over the keyguard and an unlock request dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class KeyguardActivityTest {

    @After
    public void tearDown() {
        LockSingletons.reset();
    }

    @Test
    public void showsTheOverlayAndUnlockDismissesIt() {
        // the screen went off: the system keyguard is up when the lock screen starts
        KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);
        ActivityController<KeyguardActivity> controller = Robolectric.buildActivity(KeyguardActivity.class).setup();
        KeyguardActivity activity = controller.get();
        // a device without a secure lock: the preset is drawn in an overlay window
        assertTrue(OverlayManager.getInstance(activity).isActive());
        assertFalse(activity.isFinishing());

        SubscriberIndexHolder.getInstance().post(new StateEvent.Builder().setDisableAndroidKeyguard().build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(activity.isFinishing());
        assertFalse(OverlayManager.getInstance(activity).isActive());
        controller.destroy();
    }
}
