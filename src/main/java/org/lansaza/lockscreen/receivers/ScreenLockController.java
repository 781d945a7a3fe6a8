/*
 * Callback through which receivers lock or unlock the screen.
 */
package org.lansaza.lockscreen.receivers;

public interface ScreenLockController {
    void setLocked(final boolean locked);
}
