/*
 * Runnable that IntentHelper.showSnackbarText passes to runOnUiThread; run() shows a short
 * snackbar with the message on the held view.
 */
package org.lansaza.lib;

import android.view.View;

public final class SnackbarRunnable implements Runnable {
    public final View view;
    public final String message;

    public SnackbarRunnable(View view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public final void run() {
        IntentHelper.showSnackbarOnView(view, message);
    }
}
