/*
 * Runnable that calls KeyguardActivity.closeLockStatic with the activity captured at construction,
 * so that call can be posted or deferred.
 */
package org.lansaza.lockscreen;

public final class KeyguardActivityR0Runnable implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityR0Runnable(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyguardActivity.closeLockStatic(activity);
    }
}
