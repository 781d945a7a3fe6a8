/*
 * Runs background work as an AsyncTask while a progress dialog, titled from a string resource, is
 * on screen. onPreExecute creates and shows the dialog; onPostExecute and onCancelled both dismiss
 * it through dismissDialog. Subclasses that override these callbacks need to call through to keep
 * that show and dismiss pairing.
 */
package org.lansaza.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class ProgressDialogTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    private Context context;
    private int titleResId;
    private Dialog dialog;

    public ProgressDialogTask(Context context, int titleResId) {
        super();
        this.context = context;
        this.titleResId = titleResId;
    }

    /**
     * Does nothing when no dialog was ever created, and ignores any exception from dismiss, so
     * finishing or cancelling the task does not throw from here.
     */
    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        // If the dialog cannot be built or shown, the exception is ignored and the background work
        // still runs.
        try {
            dialog = new ProgressDialog(context);
            dialog.setTitle(titleResId);
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    protected Context getContext() {
        return context;
    }
}
