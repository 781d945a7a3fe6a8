package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.StringRes;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * The shader effects that animations and layer effects can draw with. Each tells which of the
 * shader's uniforms it reads (param, param2, colors, scroll) and, where a param has a label of
 * its own, which string names it (0: the editor's generic label).
 */
public enum ShaderDef implements EnumLocalizer {
    NONE(false, false, false, false, false),
    SCANLINE(true, false, true, false, true),
    SCANLINE_FADE(true, true, true, false, true);

    private final boolean hasParam;
    private final boolean hasParam2;
    private final boolean hasColor;
    private final boolean hasColor2;
    private final boolean hasScroll;

    ShaderDef(boolean hasParam, boolean hasParam2, boolean hasColor, boolean hasColor2, boolean hasScroll) {
        this.hasParam = hasParam;
        this.hasParam2 = hasParam2;
        this.hasColor = hasColor;
        this.hasColor2 = hasColor2;
        this.hasScroll = hasScroll;
    }

    public boolean getHasParam() {
        return hasParam;
    }

    public boolean getHasParam2() {
        return hasParam2;
    }

    public boolean getHasColor() {
        return hasColor;
    }

    public boolean getHasColor2() {
        return hasColor2;
    }

    public boolean getHasScroll() {
        return hasScroll;
    }

    /**
     * True for effects drawn with a blur after the shader (param2 is then the blur radius); no
     * effect here has one.
     */
    public boolean getHasBlurChain() {
        return false;
    }

    @StringRes
    public int getParam1LabelRes() {
        return 0;
    }

    @StringRes
    public int getParam2LabelRes() {
        return 0;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
