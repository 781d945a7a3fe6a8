package org.lansaza.lockscreen.receivers;

/**
 * Callbacks for the ScreenReceiver
 */

public interface ScreenReceiverCallbacks {

    void onScreenVisibilityChanged(boolean visible);

}
