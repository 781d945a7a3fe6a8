/*
 * Turns the system location mode setting into a constant, and gives UNKNOWN when the setting
 * cannot be read.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.provider.Settings;

import org.lansaza.lib.utils.MathUtils;

public enum LocationMode {
    OFF,
    SENSORS_ONLY,
    BATTERY_SAVING,
    HIGH_ACCURACY,
    UNKNOWN,
    ;

    public static LocationMode getCurrent(Context context) {
        try {
            return fromInt(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE));
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    private static LocationMode fromInt(int value) {
        // Clamping into the OFF..UNKNOWN ordinals prevents an index error. For example, 3 gives
        // HIGH_ACCURACY, and anything above 4 gives UNKNOWN.
        return LocationMode.values()[MathUtils.clampInt(LocationMode.OFF.ordinal(), LocationMode.UNKNOWN.ordinal(), value)];
    }

}
