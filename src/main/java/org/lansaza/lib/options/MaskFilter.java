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
    CLIP_NEXT,
    CLIP_ALL;

    /**
     * BACKGROUND and BLURRED count as background masks, and only BLURRED adds blur.
     */
    public boolean isBgMask() {
        return this == BACKGROUND || this == BLURRED;
    }

    /**
     * The clip modes count as masked too.
     */
    public boolean isMasked() {
        return this != NONE;
    }

    public boolean hasBlur() {
        return this == BLURRED;
    }

    /**
     * No mask here draws as glass.
     */
    public boolean hasGlass() {
        return false;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
