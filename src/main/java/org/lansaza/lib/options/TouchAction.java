/*
 * Actions a touch can trigger, with a localized label; isIntent marks the three launch actions.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum TouchAction implements EnumLocalizer {
    NONE,
    KUSTOM_ACTION,
    LAUNCH_APP,
    LAUNCH_SHORTCUT,
    LAUNCH_ACTIVITY,
    MUSIC,
    SWITCH_GLOBAL,
    OPEN_LINK,
    CHANGE_VOLUME,
    DISABLED,
    TRIGGER_FLOW;

    /**
     * True only for LAUNCH_APP, LAUNCH_ACTIVITY and LAUNCH_SHORTCUT.
     */
    public boolean isIntent() {
        return this == LAUNCH_APP || this == LAUNCH_ACTIVITY || this == LAUNCH_SHORTCUT;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
