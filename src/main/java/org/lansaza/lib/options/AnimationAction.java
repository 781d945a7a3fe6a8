/*
 * Lists the actions an animation can perform and, for each action, answers which settings apply:
 * gravity, amount, angle, speed, rules, shader or color filter. Each predicate is a fixed list of
 * constants, so a new action gets the default branch of every switch below.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum AnimationAction implements EnumLocalizer {
    SCROLL,
    SCROLL_INVERTED,
    SCALE,
    SCALE_X,
    SCALE_Y,
    SCALE_INVERTED,
    FADE,
    FADE_INVERTED,
    ROTATE,
    ROTATE_INVERTED,
    ADVANCED,
    COLOR,
    COLOR_INVERTED,
    /**
     * Only the flip actions carry the Env(LOCKSCREEN) and Experimental annotations.
     */
    @Env(KEnvType.LOCKSCREEN)
    @Experimental
    FLIP_HORIZONTAL,
    @Env(KEnvType.LOCKSCREEN)
    @Experimental
    FLIP_VERTICAL,
    SKEW_X,
    SKEW_Y,
    SHADER,
    SHADER_INVERTED;

    public boolean isScroll() {
        return this == SCROLL || this == SCROLL_INVERTED;
    }

    public boolean isScale() {
        return this == SCALE || this == SCALE_X || this == SCALE_Y || this == SCALE_INVERTED;
    }

    public boolean isSkew() {
        return this == SKEW_X || this == SKEW_Y;
    }

    /**
     * Only the shader actions draw with a shader (AnimationModule's shader_type).
     */
    public boolean hasShader() {
        return this == SHADER || this == SHADER_INVERTED;
    }

    public boolean isFade() {
        return this == FADE || this == FADE_INVERTED;
    }

    public boolean hasFilter() {
        return this == COLOR || this == COLOR_INVERTED;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    /**
     * Gravity is off for the scroll, fade, color and shader actions. Every other action falls
     * through to true, including flips, skews, rotations, scales and ADVANCED.
     */
    public boolean hasGravity() {
        switch (this) {
            case SCROLL:
            case SCROLL_INVERTED:
            case FADE:
            case FADE_INVERTED:
            case COLOR:
            case COLOR_INVERTED:
            case SHADER:
            case SHADER_INVERTED:
                return false;
        }
        return true;
    }

    /**
     * Returns true for every action, as hasRules does below.
     */
    public boolean hasSpeed() {
        return true;
    }

    /**
     * Scroll actions are the only ones without an amount and the only ones with an angle in
     * hasAngle, so the two predicates are exact opposites.
     */
    public boolean hasAmount() {
        switch (this) {
            case SCROLL:
            case SCROLL_INVERTED:
                return false;
        }
        return true;
    }

    public boolean hasAngle() {
        switch (this) {
            case SCROLL:
            case SCROLL_INVERTED:
                return true;
        }
        return false;
    }

    public boolean hasRules() {
        return true;
    }
}
