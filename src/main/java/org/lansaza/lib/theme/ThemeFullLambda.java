/*
 * Captures dims, colors, typography, styles, shapes, strings, a content function and two int flag
 * values. On invoke it passes them, with the given composer and Integer, to
 * KustomTheme2.themeFullRestart.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ThemeFullLambda implements Function2 {

    public final AppColorPalette colors;

    public final AppShapes shapes;

    public final AppTypography typography;

    public final AppStyles styles;

    public final AppStrings strings;

    public final Function2 content;
    public final int changedBits;
    public final int otherBits;

    public final AppDims dims;

    /**
     * Parameter order here is the order invoke forwards them in, which differs from the field
     * declaration order. When adding a value, keep the constructor and the themeFullRestart call
     * aligned.
     */
    public ThemeFullLambda(AppDims dims, AppColorPalette colors, AppTypography typography, AppStyles styles, AppShapes shapes, AppStrings strings, Function2 content, int changedBits, int otherBits) {
        this.dims = dims;
        this.colors = colors;
        this.typography = typography;
        this.styles = styles;
        this.shapes = shapes;
        this.strings = strings;
        this.content = content;
        this.changedBits = changedBits;
        this.otherBits = otherBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        return KustomTheme2.themeFullRestart(this.dims, this.colors, this.typography, this.styles, this.shapes, this.strings, this.content, this.changedBits, this.otherBits, (Composer) p1, (Integer) p2);
    }
}
