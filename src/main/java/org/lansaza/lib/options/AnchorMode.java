/*
 * Names nine anchor positions on a three-by-three grid and turns each into an Android Gravity
 * value: the horizontal part is chosen first, then the vertical part is combined with it. Labels
 * come from EnumUtils.
 */
package org.lansaza.lib.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum AnchorMode implements EnumLocalizer {
    TOPLEFT,
    TOP,
    TOPRIGHT,
    CENTERLEFT,
    CENTER,
    CENTERRIGHT,
    BOTTOMLEFT,
    BOTTOM,
    BOTTOMRIGHT;

    @SuppressLint("RtlHardcoded")
    public int toAndroidGravity() {
        int result;

        result = (this == TOP || this == CENTER || this == BOTTOM) ? Gravity.CENTER_HORIZONTAL :
                ((this == TOPLEFT || this == CENTERLEFT || this == BOTTOMLEFT) ? Gravity.LEFT : Gravity.RIGHT);

        // Horizontal and vertical Gravity constants use separate bits, so XOR here works like OR;
        // TOPLEFT gives LEFT | TOP.
        return result ^ ((this == TOPLEFT || this == TOP || this == TOPRIGHT) ? Gravity.TOP :
                        ((this == CENTERLEFT || this == CENTER || this == CENTERRIGHT) ? Gravity.CENTER_VERTICAL :
                        Gravity.BOTTOM));
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
