/*
 * Wraps an AsyncTask so that a progress dialog, titled from a string resource, is shown on the UI
 * thread before the background work starts and is dismissed when the task finishes or is
 * cancelled. Subclasses supply doInBackground and can reach the stored context through getContext.
 */
package org.lansaza.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Abstract class extending {@link android.os.AsyncTask} with a Progress Dialog
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private Context context;
    private int dialogTitleResId;
    private Dialog dialog;

    public ProgressAsyncTask(Context context, int dialogTitleResId) {
        this.context = context;
        this.dialogTitleResId = dialogTitleResId;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Any exception while building or showing the dialog is swallowed, so the task still
            // runs without a visible dialog.
            dialog = new ProgressDialog(context);
            dialog.setTitle(dialogTitleResId);
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        super.onCancelled();
    }

    protected Context getContext() {
        return context;
    }

    private void dismissDialog() {
        // This null check makes finishing or cancelling harmless when the dialog was never
        // created.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
}
