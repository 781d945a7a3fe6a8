/*
 * Horizontal text alignments mapped to Android Layout.Alignment values, with a localized label.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.text.Layout;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum TextAlign implements EnumLocalizer {
    LEFT,
    RIGHT,
    CENTER;

    /**
     * NORMAL and OPPOSITE depend on text direction, so in right-to-left text LEFT is drawn on the
     * right. The final return is only reached if the switch matches nothing.
     */
    public Layout.Alignment getAlignment() {
        switch (this) {
            case LEFT:
                return Layout.Alignment.ALIGN_NORMAL;
            case RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case CENTER:
                return Layout.Alignment.ALIGN_CENTER;

        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

}
