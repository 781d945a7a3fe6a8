/*
 * Wraps the static KeyguardActivity.runD call for one activity instance in a Runnable; each run()
 * repeats the call.
 */
package org.lansaza.lockscreen;

public final class KeyguardActivityRunnableD implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityRunnableD(KeyguardActivity keyguardActivity) {
        this.activity = keyguardActivity;
    }

    @Override
    public final void run() {
        KeyguardActivity.runD(this.activity);
    }
}
