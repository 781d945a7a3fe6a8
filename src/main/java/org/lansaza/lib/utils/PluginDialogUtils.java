/*
 * Shows a warning dialog about the required booster plugin when plugin checks are enabled and that
 * package is not installed.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.ToastUtils;

public class PluginDialogUtils {
    public static void showRequiredBoosterDialog(@NonNull final Context context) {
        // Only shown when the plugin check preference is on and "org.lansaza.booster" is not
        // installed.
        if (AppPrefs.getInstance(context).isPluginCheckEnabled()
                && !PackageUtils.isPackageInstalled(context, "org.lansaza.booster")) {
            // The shown flag is stored before the dialog appears, whatever the user then does; the
            // chain passes the warning title, the plugin description, cancel and ok labels, and a
            // callback calling ToastUtils.handleRequiredPlugin.
            AppPrefs.getInstance(context).setPluginDialogShown(true);
            new com.afollestad.materialdialogs.g_2.e_2(context)
                    .i1(AppResources.StringRes.dialog_warning_title)
                    .z(AppResources.StringRes.required_plugin_desc)
                    .E0(android.R.string.cancel)
                    .W0(android.R.string.ok)
                    .Q0((dialog, which) -> ToastUtils.handleRequiredPlugin(context))
                    .d1();
        }
    }
}
