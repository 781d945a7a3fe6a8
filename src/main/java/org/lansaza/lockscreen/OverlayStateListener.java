/*
 * Callback for screen on/off changes, implemented by KeyguardOverlayManager.
 */
package org.lansaza.lockscreen;

interface OverlayStateListener {
    void onScreenStateChanged(final boolean on);
}
