/*
 * Captures everything one font entry needs, from its name, path, style, id and weight to the
 * provider, modifier, click callback and size, and on each invoke passes them with the composer
 * arguments to FontPickerUiKt.fontItem.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontItemLambda implements Function2 {
    public final String fontName;
    public final String fontPath;
    public final String fontStyle;
    public final String fontId;
    public final int fontWeight;
    public final FontProvider fontProvider;
    public final androidx.compose.ui.d0_2 modifier;
    public final Function0 onClick;
    public final int width;
    public final int height;

    public FontItemLambda(String fontName, String fontPath, String fontStyle, String fontId, int fontWeight, FontProvider fontProvider, androidx.compose.ui.d0_2 modifier, Function0 onClick, int width, int height) {
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.fontStyle = fontStyle;
        this.fontId = fontId;
        this.fontWeight = fontWeight;
        this.fontProvider = fontProvider;
        this.modifier = modifier;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // Four captured values are Strings and three are ints, so swapping any two of the same
        // type in this call or in the constructor still compiles but silently mixes them up, for
        // example width and height.
        return FontPickerUiKt.fontItem(this.fontName, this.fontPath, this.fontStyle, this.fontId, this.fontWeight, this.fontProvider, this.modifier, this.onClick, this.width, this.height, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
