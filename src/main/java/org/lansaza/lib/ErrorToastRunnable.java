/*
 * Captures a Context and a Throwable so that KustomAppUtils.showErrorToast runs with them when
 * run() is called, on whichever thread runs it.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ErrorToastRunnable implements Runnable {
    public final Context context;
    public final Throwable error;

    public ErrorToastRunnable(Context context, Throwable error) {
        this.context = context;
        this.error = error;
    }

    @Override
    public final void run() {
        KustomAppUtils.showErrorToast(context, error);
    }
}
