/*
 * Positive-button handler for the booster plugin dialog: it keeps the context passed at
 * construction and forwards each click, with its dialog and action, to
 * BoosterPluginDialog.onBoosterDialogAction.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class BoosterDialogCallback implements MaterialDialog.SingleButtonCallback
{
    public final Context context;

    public BoosterDialogCallback(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final MaterialDialog dialog, final DialogAction which) {
        BoosterPluginDialog.onBoosterDialogAction(this.context, dialog, which);
    }
}
