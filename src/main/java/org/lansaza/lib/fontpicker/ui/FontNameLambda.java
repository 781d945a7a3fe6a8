/*
 * Captures a font name, its FontGroup, the provider, a modifier, a click callback and a width and
 * height, and hands them with the composer arguments to FontPickerUiKt.fontName on each invoke.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontNameLambda implements Function2 {
    public final String fontName;

    public final FontGroup font;

    public final FontProvider fontProvider;

    public final androidx.compose.ui.d0_2 modifier;

    public final Function1 onClick;

    public final int width;

    public final int height;

    public FontNameLambda(String fontName, FontGroup font, FontProvider fontProvider, androidx.compose.ui.d0_2 modifier, Function1 onClick, int width, int height) {
        this.fontName = fontName;
        this.font = font;
        this.fontProvider = fontProvider;
        this.modifier = modifier;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // width and height are both ints passed by position, so their order here must match
        // fontName's parameters; a swap would compile and go unnoticed.
        return FontPickerUiKt.fontName(this.fontName, this.font, this.fontProvider, this.modifier, this.onClick, this.width, this.height, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
