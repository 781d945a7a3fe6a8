/*
 * Captures a Context and a message so that KustomAppUtils.showToast runs with them when run() is
 * called, on whichever thread runs it.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        KustomAppUtils.showToast(context, message);
    }
}
