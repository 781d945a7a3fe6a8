package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.lansaza.lib.utils.ColorMatrixHelper;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum AnimationFilter implements EnumLocalizer {
    DESATURATE,
    CONTRAST,
    BRIGHTEN,
    DARKEN;

    // This is useful to be reuse many times
    private ColorMatrix mTempMatrix;

    /**
     * A single matrix per constant is reused across calls.
     */
    private ColorMatrix getTempMatrix() {
        if (mTempMatrix == null) {
            mTempMatrix = new ColorMatrix();
        }
        return mTempMatrix;
    }

    public void apply(ColorMatrix matrix, float progress) {
        // Clears the values left from the previous call before building this filter.
        getTempMatrix().reset();
        if (this == DESATURATE) {
            // Saturation takes progress directly, while the other filters use 1 - progress.
            getTempMatrix().setSaturation(progress);
        } else if (this == CONTRAST) {
            ColorMatrixHelper.contrast(getTempMatrix(), 1f - progress);
        } else if (this == BRIGHTEN) {
            ColorMatrixHelper.brighten(getTempMatrix(), 1f - progress);
        } else if (this == DARKEN) {
            ColorMatrixHelper.darken(getTempMatrix(), 1f - progress);
        }
        // Post-concatenated, so this filter applies after whatever matrix already holds.
        matrix.postConcat(getTempMatrix());
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
