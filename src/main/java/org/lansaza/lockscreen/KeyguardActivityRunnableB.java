/*
 * Captures a KeyguardActivity so KeyguardActivity.runB can be called on it later by anything that
 * accepts a Runnable.
 */
package org.lansaza.lockscreen;

public final class KeyguardActivityRunnableB implements Runnable {
    public final KeyguardActivity activity;

    public KeyguardActivityRunnableB(KeyguardActivity keyguardActivity) {
        this.activity = keyguardActivity;
    }

    @Override
    public final void run() {
        KeyguardActivity.runB(this.activity);
    }
}
