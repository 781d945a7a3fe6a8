package org.lansaza.lockscreen;

/**
 * Runnable that restores the held activity's system UI when run.
 */
public final class KeyguardActivityT0Runnable implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityT0Runnable(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.restoreSystemUi();
    }
}
