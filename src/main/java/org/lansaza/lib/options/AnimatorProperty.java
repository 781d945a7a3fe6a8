/*
 * Names the properties an animator can drive, namely offsets, scales, rotations, skews, flips,
 * color effects and shader inputs, each with a default value.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum AnimatorProperty implements EnumLocalizer {
    X_OFFSET,
    Y_OFFSET,
    SCALE_X,
    SCALE_Y,
    SCALE_XY,
    SCALE_X_CENTER,
    SCALE_Y_CENTER,
    ROTATE,
    ROTATE_X_CENTER,
    ROTATE_Y_CENTER,
    OPACITY,
    DESATURATE,
    SKEW_X,
    SKEW_Y,
    SKEW_XY,
    SKEW_X_CENTER,
    SKEW_Y_CENTER,
    FLIP_X,
    FLIP_Y,
    FLIP_DISTANCE,
    BRIGHTNESS,
    SEPIA,
    INVERT,
    HUE,
    SHADER_INTENSITY,
    SHADER_PARAM,
    SHADER_PARAM2,
    SHADER_SCROLL;

    public float getDefaultValue() {
        // Only SCALE_X, SCALE_Y and SCALE_XY default to 1, the neutral scale. SCALE_X_CENTER,
        // SCALE_Y_CENTER and every other property default to 0.
        switch (this) {
            case SCALE_X:
            case SCALE_Y:
            case SCALE_XY:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
