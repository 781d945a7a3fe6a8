/*
 * Callback that receives true when the screen turns on, false when off.
 */
package org.lansaza.lockscreen.receivers;

public interface ScreenListener {
    void onScreenStateChanged(boolean on);
}
