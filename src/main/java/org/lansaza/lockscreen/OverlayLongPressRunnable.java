/*
 * Runnable posted by KeyguardOverlayView's one-second long-press timer; running it calls
 * onLongPressTimeout, which toggles the emergency icon.
 */
package org.lansaza.lockscreen;

public final class OverlayLongPressRunnable implements Runnable {
    public final KeyguardOverlayView view;

    public OverlayLongPressRunnable(KeyguardOverlayView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.onLongPressTimeout();
    }
}
