/*
 * Lists the actions a user can bind, some tagged with an environment or as experimental. doToggle
 * carries out the two toggle actions through RadioToggle, and isToggle picks them out by name
 * prefix.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.annotation.Experimental;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.RadioToggle;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum KustomAction implements EnumLocalizer {
    ADVANCED_EDITOR,
    @Env(KEnvType.LOCKSCREEN) UNLOCK,
    WEATHER_UPDATE,
    TEXT_UPDATE,
    BITMAP_UPDATE,
    NOTIF_OPEN,
    NOTIF_CLOSE,
    NOTIF_CLOSE_ALL,
    @Experimental TOGGLE_WIFI,
    @Experimental TOGGLE_BT,
    @Experimental() CRASH;

    public void doToggle(Context context) {
        switch (this) {
            case TOGGLE_WIFI:
                RadioToggle.toggleWifi(context);
                break;
            case TOGGLE_BT:
                RadioToggle.toggleBluetooth();
                break;
            default:
                // Any value other than the two toggles lands here, so call this only when isToggle
                // is true.
                throw new IllegalArgumentException("Unsupported toggle");
        }
    }

    public boolean isToggle() {
        // Matches on the constant name, so a new TOGGLE_ constant passes this test but throws in
        // doToggle until it gets a case there.
        return toString().startsWith("TOGGLE_");
    }

    public boolean isNotification() {
        // NOTIF_CLOSE_ALL does not count as a notification action here.
        return this == NOTIF_OPEN || this == NOTIF_CLOSE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
