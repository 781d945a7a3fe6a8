/*
 * Adds one color effect, scaled by progress, to a caller's ColorMatrix. apply rebuilds a scratch
 * matrix owned by the constant for the given progress, then post-concatenates it onto the caller's
 * matrix, so effects from several filters stack in call order. For desaturate, sepia, invert and
 * hue, progress 1 leaves colors unchanged and lower progress makes the effect stronger.
 */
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
    DARKEN,
    SEPIA,
    INVERT,
    HUE_ROTATE;

    // This is useful to be reuse many times
    private ColorMatrix mTempMatrix;

    private ColorMatrix getTempMatrix() {
        if (mTempMatrix == null) {
            mTempMatrix = new ColorMatrix();
        }
        return mTempMatrix;
    }

    public void apply(ColorMatrix matrix, float progress) {
        // Every call on this constant shares the scratch matrix, so it is reset before each effect
        // is written into it.
        getTempMatrix().reset();
        if (this == DESATURATE) {
            getTempMatrix().setSaturation(progress);
        } else if (this == CONTRAST) {
            ColorMatrixHelper.contrast(getTempMatrix(), 1f - progress);
        } else if (this == BRIGHTEN) {
            ColorMatrixHelper.brighten(getTempMatrix(), 1f - progress);
        } else if (this == DARKEN) {
            ColorMatrixHelper.darken(getTempMatrix(), 1f - progress);
        } else if (this == SEPIA || this == INVERT) {
            // Full effect at progress 0, none at 1: the effect matrix is blended with identity.
            ColorMatrix effect = new ColorMatrix();
            if (this == SEPIA) ColorMatrixHelper.sepia(effect);
            else ColorMatrixHelper.invert(effect);
            float amount = 1f - progress;
            float[] e = effect.getArray();
            float[] id = new ColorMatrix().getArray();
            float[] out = new float[20];
            // Blends each entry linearly: at progress 0.75 the amount is 0.25, so each entry is
            // three quarters identity and one quarter effect.
            for (int i = 0; i < 20; i++) out[i] = id[i] + (e[i] - id[i]) * amount;
            getTempMatrix().set(out);
        } else if (this == HUE_ROTATE) {
            // progress 1 leaves hue as is (ColorMatrixHelper.hue takes 0.5 as no rotation).
            ColorMatrixHelper.hue(getTempMatrix(), 0.5f + (1f - progress) / 2f);
        }
        matrix.postConcat(getTempMatrix());
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
