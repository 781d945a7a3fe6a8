/*
 * Volume actions translated into a value for Android volume calls, chosen by SDK level.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum VolumeAction implements EnumLocalizer {
    RAISE,
    LOWER,
    MUTE,
    UNMUTE,
    TOGGLE_MUTE,
    SET;

    /**
     * From API 23 the mute actions return AudioManager adjust constants. Below that, MUTE, UNMUTE
     * and TOGGLE_MUTE return a plain value, so the caller must read the result differently
     * depending on the SDK. RAISE and LOWER always return adjust constants, and SET returns 0.
     */
    public int getAndroidDirection(int currentValue, int lastSetValue, int maxValue) {
        switch (this) {
            case RAISE:
                return AudioManager.ADJUST_RAISE;
            case LOWER:
                return AudioManager.ADJUST_LOWER;
            case MUTE:
                if (KEnv.isSdkAtLeast(23)) {
                    return AudioManager.ADJUST_MUTE;
                } else {
                    return -100;
                }
            case SET:
                return 0;
            case UNMUTE:
                return KEnv.isSdkAtLeast(23) ? AudioManager.ADJUST_UNMUTE : lastSetValue;
            case TOGGLE_MUTE:
                if (KEnv.isSdkAtLeast(23)) {
                    return AudioManager.ADJUST_TOGGLE_MUTE;
                } else {
                    // Before API 23, toggling returns 0 when the current value is nonzero.
                    // Otherwise it returns lastSetValue, e.g. current 0 with last set 7 gives 7.
                    return currentValue != 0 ? 0 : lastSetValue;
                }
        }
        // Every constant is handled in the switch; Java still requires a return or a throw after
        // it.
        throw new UnsupportedOperationException("Unknown direction for: " + this);
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
