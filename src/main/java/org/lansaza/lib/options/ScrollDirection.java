/*
 * Scroll directions with a localized label; isVertical is true only for TOP and BOTTOM.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum ScrollDirection implements EnumLocalizer {

    RIGHT,
    TOP,
    LEFT,
    BOTTOM;

    public boolean isVertical() {
        return this == TOP || this == BOTTOM;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
