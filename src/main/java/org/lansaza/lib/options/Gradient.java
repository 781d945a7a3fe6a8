/*
 * Lists gradient kinds. HORIZONTAL, VERTICAL, RADIAL and SWEEP take offset, width and color
 * settings, while NONE and BITMAP take none of them, and only RADIAL takes a center.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum Gradient implements EnumLocalizer {
    NONE,
    HORIZONTAL,
    VERTICAL,
    RADIAL,
    SWEEP,
    BITMAP,
    ;

    public boolean hasOffset() {
        // hasWidth and hasColor repeat this test exactly.
        return this != NONE && !isBitmap();
    }

    public boolean hasWidth() {
        return this != NONE && !isBitmap();
    }

    public boolean hasColor() {
        return this != NONE && !isBitmap();
    }

    public boolean hasCenter() {
        return this == RADIAL;
    }

    public boolean isBitmap() {
        return this == BITMAP;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
