/*
 * Runnable that calls restoreSystemUi on the KeyguardActivity captured at construction, so the
 * call can be deferred.
 */
package org.lansaza.lockscreen;

public final class RestoreSystemUiRunnable implements Runnable {
    public final KeyguardActivity activity;

    public RestoreSystemUiRunnable(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.restoreSystemUi();
    }
}
