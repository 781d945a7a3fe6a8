/*
 * Queries device state from system services: whether power-save mode is on and whether any display
 * is not off. A missing service reads as false.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.view.Display;

import androidx.annotation.NonNull;

public class DeviceStateUtils {

    public static boolean isPowerSaveMode(@NonNull Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static boolean hasActiveDisplay(Context c) {
        DisplayManager dm = (DisplayManager) c.getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            try {
                Display[] ds = dm.getDisplays();
                if (ds != null) {
                    for (Display d : ds) {
                        // Any state other than STATE_OFF counts, so dozing or unknown displays
                        // count as active.
                        if (d != null && d.getState() != Display.STATE_OFF) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the exception is reported and the display is treated as on.
                ErrorReporter.report(c, e);
                return true;
            }
        }
        return false;
    }
}
