/*
 * Lists layer effects: a blurred drop shadow and four long shadows named by corner. The predicates
 * give the settings each effect takes. Every effect except NONE takes a foreground color, the long
 * shadows take a background color, and the drop shadow takes a radius and a distance. Every effect
 * except NONE draws before the view and none draws after it.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum LayerFx implements EnumLocalizer {
    NONE,
    DROP_SHADOW,
    LONG_SHADOW_BR,
    LONG_SHADOW_BL,
    LONG_SHADOW_TR,
    LONG_SHADOW_TL;

    public boolean hasBgColor() {
        return isLongShadow();
    }

    public boolean hasFgColor() {
        return this != NONE;
    }

    public boolean hasRadius() {
        return isBlurShadow();
    }

    public boolean hasDistance() {
        return isBlurShadow();
    }

    public boolean isLongShadow() {
        return this == LONG_SHADOW_BR ||
                this == LONG_SHADOW_BL ||
                this == LONG_SHADOW_TR ||
                this == LONG_SHADOW_TL;
    }

    public boolean isLongShadowLeft() {
        // The left and top flags together pick the corner, e.g. LONG_SHADOW_TL is both and
        // LONG_SHADOW_BR is neither.
        return this == LONG_SHADOW_BL || this == LONG_SHADOW_TL;
    }

    public boolean isLongShadowTop() {
        return this == LONG_SHADOW_TL || this == LONG_SHADOW_TR;
    }

    public boolean isBlurShadow() {
        return this == DROP_SHADOW;
    }

    public boolean drawsBeforeView() {
        return isLongShadow() || this == DROP_SHADOW;
    }

    public boolean drawsAfterView() {
        return false;
    }

    /**
     * None of these effects draws with a shader: they all give ShaderDef.NONE.
     */
    public boolean isShader() {
        return getShaderDef() != ShaderDef.NONE;
    }

    public ShaderDef getShaderDef() {
        return ShaderDef.NONE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

}
