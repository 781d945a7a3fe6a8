/*
 * Lists how a progress bar is colored and which color settings each mode takes. Every mode except
 * MULTI_COLOR takes a foreground color, GRADIENT also takes a gradient color, and MULTI_COLOR
 * takes a set of multiple colors.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum ProgressColorMode implements EnumLocalizer {
    FLAT,
    GRADIENT,
    CURRENT,
    MULTI_COLOR;

    public boolean currentMode() {
        return this == CURRENT;
    }

    public boolean hasGradientColor() {
        return this == GRADIENT;
    }

    public boolean hasFGColor() {
        return this != MULTI_COLOR;
    }

    public boolean hasMultiColor() {
        return this == MULTI_COLOR;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
