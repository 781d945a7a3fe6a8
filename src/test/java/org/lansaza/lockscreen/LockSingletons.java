package org.lansaza.lockscreen;

import org.robolectric.util.ReflectionHelpers;

/** The lock screen's process-wide singletons, dropped after a test so each test's app gets its own. */
final class LockSingletons {

    private LockSingletons() {
    }

    static void reset() {
        ReflectionHelpers.setStaticField(OverlayManager.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyguardOverlayView.class, "instance", null);
        ReflectionHelpers.setStaticField(LockScreenContext.class, "instance", null);
    }
}
