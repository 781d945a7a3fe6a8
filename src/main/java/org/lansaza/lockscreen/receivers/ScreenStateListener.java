/*
 * Callback for receiving the new screen on/off state.
 */
package org.lansaza.lockscreen.receivers;

public interface ScreenStateListener {
    void onScreenStateChanged(boolean screenOn);
}
