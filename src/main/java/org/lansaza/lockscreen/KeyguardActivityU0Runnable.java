/*
 * Runnable that calls KeyguardActivity.requestFingerprintStatic with the activity captured at
 * construction, so that request can be posted or deferred.
 */
package org.lansaza.lockscreen;

public final class KeyguardActivityU0Runnable implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityU0Runnable(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyguardActivity.requestFingerprintStatic(activity);
    }
}
