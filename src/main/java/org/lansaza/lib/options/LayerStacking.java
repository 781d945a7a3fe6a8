/*
 * Lists how child layers are stacked, either in a column aligned left, center or right or in a row
 * aligned top, center or bottom, and converts each choice to an Android Gravity constant.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.view.Gravity;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum LayerStacking implements EnumLocalizer {
    VERTICAL_LEFT,
    VERTICAL_CENTER,
    VERTICAL_RIGHT,
    HORIZONTAL_TOP,
    HORIZONTAL_CENTER,
    HORIZONTAL_BOTTOM;

    public boolean isVertical() {
        return this == VERTICAL_LEFT ||
                this == VERTICAL_CENTER ||
                this == VERTICAL_RIGHT;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    public int toAndroidGravity() {
        // A column gets a horizontal gravity and a row gets a vertical one, e.g. HORIZONTAL_CENTER
        // gives CENTER_VERTICAL.
        if (this == VERTICAL_LEFT) {
            return Gravity.LEFT;
        } else if (this == VERTICAL_CENTER) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (this == VERTICAL_RIGHT) {
            return Gravity.RIGHT;
        } else if (this == HORIZONTAL_TOP) {
            return Gravity.TOP;
        } else if (this == HORIZONTAL_CENTER) {
            return Gravity.CENTER_VERTICAL;
        } else if (this == HORIZONTAL_BOTTOM) {
            return Gravity.BOTTOM;
        } else {
            // Every constant has a branch above, so only a constant added without its own branch
            // reaches NO_GRAVITY.
            return Gravity.NO_GRAVITY;
        }
    }
}
