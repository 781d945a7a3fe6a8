/*
 * Lists preview aspect ratios and reshapes a screen size to fit one. The shorter side is kept, and
 * the longer side is recomputed from the target ratio in either orientation.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Point;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum PreviewRatio implements EnumLocalizer {
    DEFAULT,
    F_16_9,
    F_16_10,
    F_18_9,
    F_4_3,
    F_3_2,
    F_195_9;

    public Point fitToRatio(Point dimensions) {
        if (this == DEFAULT) {
            return dimensions;
        }

        int rotated = dimensions.x > dimensions.y ? 1 : 0;

        float a = rotated == 1 ? dimensions.y : dimensions.x;
        float b = rotated == 1 ? dimensions.x : dimensions.y;
        float original_ratio = b / a;
        // new_ratio times b simplifies to the target ratio times a. With 1080x1920 and F_18_9, the
        // long side becomes 2 × 1080 = 2160, giving 1080x2160, and a landscape 1920x1080 gives
        // 2160x1080.
        float new_ratio = getTargetRatio() * (1.0f / original_ratio);

        float result = new_ratio * b;
        // The input Point is changed in place and also returned, while DEFAULT returns it
        // untouched.
        dimensions.set(
                (int) (rotated == 1 ? result : a),
                (int) (rotated == 0 ? result : a));

        return dimensions;
    }

    private float getTargetRatio() {
        switch (this) {
            case F_16_9:
                return 16f / 9f;
            case F_16_10:
                return 16f / 10f;
            case F_18_9:
                return 18f / 9f;
            case F_4_3:
                return 4f / 3f;
            case F_3_2:
                return 3f / 2f;
            case F_195_9:
                return 19.5f / 9f;
            case DEFAULT:
            default:
                return 1;
        }
    }


    @Override
    public String label(Context context) {
        if (this != DEFAULT) {
            // Drops the two-character prefix and turns underscores into a slash, e.g. F_16_9
            // becomes 16/9 and F_195_9 becomes 195/9.
            return this.toString().toLowerCase().substring(2).replace("_", "/");
        } else {
            return EnumUtils.getEnumLabel(context, this);
        }
    }
}
