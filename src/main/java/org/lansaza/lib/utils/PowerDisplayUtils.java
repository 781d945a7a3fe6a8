/*
 * Reports whether battery saver is on and whether any display is not off, each asking its system
 * service and answering false when that service is missing.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.view.Display;

import androidx.annotation.NonNull;

public class PowerDisplayUtils {
    public static boolean isPowerSaveEnabled(@NonNull Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static boolean isAnyDisplayOn(Context context) {
        final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        if (dm != null ) {
            try {
                Display[] da = dm.getDisplays();
                if (da != null) {
                    for (Display d : da) {
                        // Any state other than STATE_OFF, including dozing states, counts as on;
                        // null entries are skipped.
                        if (d != null && d.getState() != Display.STATE_OFF) {
                            return true;
                        }
                    }
                }
            }
            catch(Exception ex) {
                // The failure is passed to ErrorReporter before returning.
                ErrorReporter.report(context, ex);
                // Displays could not be queried, assume screen is on
                return true;
            }
        }
        return false;
    }
}
