/*
 * Lists bitmap color filters and writes the chosen one into a caller-owned Android ColorMatrix.
 * hasAmount and hasColor tell which of apply's amount and colorTint arguments a filter reads;
 * apply ignores the other one.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.lansaza.lib.utils.ColorMatrixHelper;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum BitmapColorFilter implements EnumLocalizer {
    NONE,
    BW,
    SEPIA,
    DESATURATE,
    INVERT,
    COLORIZE,
    HUE,
    CONTRAST,
    BRIGHTEN,
    DARKEN,
    ;

    public boolean hasAmount () {
        return this == DESATURATE ||
                this == HUE ||
                this == CONTRAST ||
                this == BRIGHTEN ||
                this == DARKEN;
    }

    public boolean hasColor() {
        return this == COLORIZE;
    }

    public void apply(final ColorMatrix colorMatrix, float amount, int colorTint) {
        // Resetting to identity first means no earlier filter stays in the matrix, and NONE, which
        // matches no branch, leaves colors unchanged.
        colorMatrix.reset();
        if (this == BW) {
            colorMatrix.setSaturation(0);
        } else if (this == SEPIA) {
            ColorMatrixHelper.sepia(colorMatrix);
        } else if (this == DESATURATE) {
            // Saturation is inverted here: amount 0.25 gives setSaturation(0.75), so a larger
            // amount removes more color, and BW is the same call fixed at 0.
            colorMatrix.setSaturation(1-amount);
        } else if (this == INVERT) {
            ColorMatrixHelper.invert(colorMatrix);
        } else if (this == COLORIZE) {
            ColorMatrixHelper.colorize(colorMatrix, colorTint);
        } else if (this == HUE) {
            ColorMatrixHelper.hue(colorMatrix, amount);
        } else if (this == CONTRAST) {
            ColorMatrixHelper.contrast(colorMatrix, amount);
        } else if (this == BRIGHTEN) {
            ColorMatrixHelper.brighten(colorMatrix, amount);
        } else if (this == DARKEN) {
            // DARKEN, unlike BRIGHTEN, passes 1 - amount, so an amount of 0.3 reaches the helper
            // as 0.7.
            ColorMatrixHelper.darken(colorMatrix, 1-amount);
        }
    }

    @Override
    public String label(Context context) {
        // Only these three borrow AnimationFilter's labels; every other value falls through to the
        // generic enum lookup.
        switch (this) {
            case CONTRAST:  return AnimationFilter.CONTRAST.label(context);
            case BRIGHTEN: return AnimationFilter.BRIGHTEN.label(context);
            case DARKEN: return AnimationFilter.DARKEN.label(context);
        }
        return EnumUtils.getEnumLabel(context, this);
    }
}
