/*
 * Reports whether the device is in car UI mode by asking UiModeManager for the current mode type;
 * a missing service reads as false.
 */
package org.lansaza.lib.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public class UiModeUtils {

    public static boolean isCarMode(@NonNull final Context context) {
        UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return modeManager != null && modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

}
