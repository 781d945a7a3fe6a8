/*
 * Captures a section title, its fonts, a FontGroup, click callback, provider, modifier, lazy list
 * state, width and height, and forwards them with the composer arguments to
 * FontPickerUiKt.fontSection each time it is invoked.
 */
package org.lansaza.lib.fontpicker.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontSectionLambda implements Function2 {
    public final String title;

    public final List fonts;

    public final FontGroup font;

    public final Function1 onClick;

    public final FontProvider fontProvider;

    public final androidx.compose.ui.d0_2 modifier;

    public final androidx.compose.foundation.lazy.p1_2 lazyState;

    public final int width;

    public final int height;

    public FontSectionLambda(String title, List fonts, FontGroup font, Function1 onClick, FontProvider fontProvider, androidx.compose.ui.d0_2 modifier, androidx.compose.foundation.lazy.p1_2 lazyState, int width, int height) {
        this.title = title;
        this.fonts = fonts;
        this.font = font;
        this.onClick = onClick;
        this.fontProvider = fontProvider;
        this.modifier = modifier;
        this.lazyState = lazyState;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Arguments go by position, so the order must match fontSection exactly; swapping width
        // and height, both ints, compiles silently. The fonts list is stored by reference, so
        // fontSection sees the same list object the constructor received.
        return FontPickerUiKt.fontSection(this.title, this.fonts, this.font, this.onClick, this.fontProvider, this.modifier, this.lazyState, this.width, this.height, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
