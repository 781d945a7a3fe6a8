/*
 * Lists the weather locations. Each label is the enum's localized name followed by the stored
 * location's name, or by GPS when that location has no name.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.location.LocationOption;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum Location implements EnumLocalizer {
    DEFAULT,
    PRIMARY,
    ALT1,
    ALT2,
    ALT3;

    @Override
    public String label(Context context) {
        // Looks up WeatherConfig's location at index(), so DEFAULT and PRIMARY show the same
        // stored name.
        LocationOption loc = WeatherConfig.Companion.getInstance(context).getLocation(index());
        return String.format("%s (%s)",
                EnumUtils.getEnumLabel(context, this),
                (loc.getName() != null ? loc.getName() : "GPS"));
    }

    public int index() {
        // ALT1 to ALT3 map to slots 1 to 3, and DEFAULT and PRIMARY share slot 0.
        switch (this) {
            case ALT1:
                return 1;
            case ALT2:
                return 2;
            case ALT3:
                return 3;
            default:
                return 0;
        }
    }
}
