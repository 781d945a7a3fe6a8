/*
 * Binds one KeyguardActivity to the static KeyguardActivity.runC call, so the call can be passed
 * around and executed as a Runnable.
 */
package org.lansaza.lockscreen;

public final class KeyguardActivityRunnableC implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityRunnableC(KeyguardActivity keyguardActivity) {
        this.activity = keyguardActivity;
    }

    @Override
    public final void run() {
        KeyguardActivity.runC(this.activity);
    }
}
