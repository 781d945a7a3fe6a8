package org.lansaza.lockscreen;

/**
 * Implemented by KeyguardOverlayManager, which removes the overlay and ignores the flag.
 */
interface KeyguardOverlayCallback {
    /**
     * Keyguard overlay was dismissed
     */
    void onKeyguardDismissed(boolean shouldDisableAndroidKeyguard);
}
