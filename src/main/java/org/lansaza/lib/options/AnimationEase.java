/*
 * Maps an animation position on a 0 to 100 scale through an easing curve. apply picks the curve
 * for each constant. accelerate, bounce and overshoot turn the percent into a 0 to 1 fraction, run
 * an Android interpolator and scale the result back to percent. The two-way modes first fold the
 * position so it rises to 100 at the midpoint and falls back to 0.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.MathUtils;

/**
 * Defines The animation Ease operation
 */
public enum AnimationEase implements EnumLocalizer {
    NORMAL,
    INVERTED,
    BOUNCE,
    OVERSHOOT,
    STRAIGHT,
    NORMAL_2W,
    STRAIGHT_2W;

    /**
     * Each interpolator is created on first use and stored on the enum constant, so every caller
     * shares one instance per constant.
     */
    AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator;
    BounceInterpolator mBounceInterpolator;
    OvershootInterpolator mOvershootInterpolator;

    public float apply(float value, int negative) {
        switch (this) {
            case NORMAL:
                return accelerate(value);
            case INVERTED:
                return MathUtils.clampFloat(0f, 100f, 100f - accelerate(value));
            case BOUNCE:
                return bounce(value, negative);
            case OVERSHOOT:
                return overshoot(value, negative);
            case NORMAL_2W:
                return accelerate(AnimationEase.getTwoWayPosition(value));
            case STRAIGHT_2W:
                return AnimationEase.getTwoWayPosition(value);
        }
        // STRAIGHT has no case and reaches this line, so its input comes back unchanged.
        return value;
    }

    private static float getTwoWayPosition(float value) {
        // Folds the position: 25 and 75 both become 50, and 50 becomes 100.
        return value <= 50 ? 2 * value : 2 * (100 - value);
    }

    private float accelerate(float value) {
        // A position of zero returns 0 at once, without creating or calling the interpolator.
        if (value == 0) {
            return value;
        } else {
            float v = value * 0.01f;
            if (mAccelerateDecelerateInterpolator == null) {
                mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
            }
            return 100f * mAccelerateDecelerateInterpolator.getInterpolation(v);
        }
    }

    private float bounce(float value, int negative) {
        if (value == 0) {
            return value;
        } else {
            float v = value * 0.01f;
            if (mBounceInterpolator == null) {
                mBounceInterpolator = new BounceInterpolator();
            }
            // When negative equals 1, the bounce runs forward. Any other value mirrors it as 100
            // minus the curve at 1 - v, so the bouncing happens at the start instead of the end.
            if (negative == 1) {
                return 100 * mBounceInterpolator.getInterpolation(v);
            } else {
                return 100 - 100 * mBounceInterpolator.getInterpolation(1 - v);
            }
        }
    }

    private float overshoot(float value, int negative) {
        if (value == 0) {
            return value;
        } else {
            float v = value * 0.01f;
            if (mOvershootInterpolator == null) {
                mOvershootInterpolator = new OvershootInterpolator();
            }
            if (negative == 1) {
                return 100 * mOvershootInterpolator.getInterpolation(v);
            } else {
                return 100 - 100 * mOvershootInterpolator.getInterpolation(1 - v);
            }
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
