/*
 * Freezes the nine values needed to draw one font group (column scope, group, index, name, font
 * list, provider, lazy list state, click callback and the l4_2 value) and forwards them with the
 * composer arguments to FontPickerUiKt.fontGroup. The fields are public and final and are set only
 * in the constructor, so every invoke passes the same captured values.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.l4_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontGroupLambda implements Function2 {
    public final androidx.compose.foundation.layout.r0_2 columnScope;

    public final FontGroup font;

    public final int index;

    public final String fontName;
    public final List fonts;
    public final FontProvider fontProvider;

    public final androidx.compose.foundation.lazy.p1_2 lazyState;

    public final Function1 onClick;

    public final l4_2 state;

    public FontGroupLambda(androidx.compose.foundation.layout.r0_2 columnScope, FontGroup font, int index, String fontName, List fonts, FontProvider fontProvider, androidx.compose.foundation.lazy.p1_2 lazyState, Function1 onClick, l4_2 state) {
        this.columnScope = columnScope;
        this.font = font;
        this.index = index;
        this.fontName = fontName;
        this.fonts = fonts;
        this.fontProvider = fontProvider;
        this.lazyState = lazyState;
        this.onClick = onClick;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The fonts list is held by reference, so any change made to that list object elsewhere is
        // seen by fontGroup on the next invoke.
        return FontPickerUiKt.fontGroup(this.columnScope, this.font, this.index, this.fontName, this.fonts, this.fontProvider, this.lazyState, this.onClick, this.state, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
