/*
 * Reports whether the context's current configuration is in night mode.
 */
package org.lansaza.lib.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public class NightMode {

    // True when the current UI mode is night
    public static boolean isNightMode(@NonNull Context ctx) {
        UiModeManager uiManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
        // Returns false when UI_MODE_SERVICE is unavailable, whatever the configuration says;
        // otherwise it masks the night bits of uiMode.
        return uiManager != null && (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
