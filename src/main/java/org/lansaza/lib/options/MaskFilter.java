/*
 * Lists layer mask modes. NONE is the only unmasked mode, and the predicates group the rest by
 * whether they use the background, blur or the glass effect.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum MaskFilter implements EnumLocalizer {
    NONE,
    @Env(KEnvType.WALLPAPER) BACKGROUND,
    BLURRED,
    /**
     * CLIP_NEXT and CLIP_ALL are masked but report no background, blur or glass.
     */
    CLIP_NEXT,
    CLIP_ALL,
    LIQUID_GLASS;

    /**
     * BACKGROUND, BLURRED and LIQUID_GLASS (which refracts the background) count as background
     * masks; BLURRED and LIQUID_GLASS add blur.
     */
    public boolean isBgMask() {
        return this == BACKGROUND || this == BLURRED || this == LIQUID_GLASS;
    }

    public boolean isMasked() {
        return this != NONE;
    }

    public boolean hasBlur() {
        return this == BLURRED || this == LIQUID_GLASS;
    }

    public boolean hasGlass() {
        return this == LIQUID_GLASS;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
