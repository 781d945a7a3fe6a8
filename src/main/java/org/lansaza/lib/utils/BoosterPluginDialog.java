/*
 * Shows a warning dialog when EditorPrefs allows it and the booster plugin package is not
 * installed. The OK button goes through BoosterDialogCallback back to onBoosterDialogAction, which
 * opens the info screen through IntentHelper. The warning is recorded as shown in EditorPrefs
 * before the dialog appears.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;

public class BoosterPluginDialog {

    /**
     * The dialog and action arguments are ignored, so every positive click opens the same screen.
     */
    public static void onBoosterDialogAction(Context context, MaterialDialog dialog, DialogAction which) {
        IntentHelper.openUnreadInfo(context);
    }

    public static void showBoosterPluginDialog(@NonNull Context context) {
        if (EditorPrefs.getInstance(context).shouldShowPluginWarn() && !PackageUtils.isPackageInstalled(context, "org.lansaza.booster")) {
            // The flag is set before the dialog is shown, so cancelling it still counts as shown.
            EditorPrefs.getInstance(context).setUnreadPluginWarnShown(true);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(AppResources.StringIds.dialog_warning_title);
            builder.content(AppResources.StringIds.required_plugin_desc);
            builder.negativeText(android.R.string.cancel);
            builder.positiveText(android.R.string.ok);
            builder.onPositive(new BoosterDialogCallback(context));
            builder.show();
        }
    }

}
