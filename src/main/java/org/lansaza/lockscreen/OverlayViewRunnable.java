/*
 * Holds one KeyguardOverlayView so that KeyguardOverlayView.refresh runs on it whenever this
 * Runnable is executed.
 */
package org.lansaza.lockscreen;

public final class OverlayViewRunnable implements Runnable {
    public final KeyguardOverlayView view;

    public OverlayViewRunnable(KeyguardOverlayView keyguardOverlayView) {
        this.view = keyguardOverlayView;
    }

    @Override
    public final void run() {
        KeyguardOverlayView.refresh(this.view);
    }
}
