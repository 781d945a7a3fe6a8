/*
 * Builds list content lazily. It captures the fonts, a query string, a provider and a selection
 * callback, and when invoked with a c1_2 list scope it forwards them all to
 * FontPickerUiKt.FontList.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.c1_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class LazyListContentLambda implements Function1 {
    public final List $fonts;
    public final FontProvider $fontProvider;
    public final String $query;
    public final Function1 $onFontSelected;

    /**
     * The query is the second constructor argument but the third declared field; invoke passes it
     * second, right after the font list.
     */
    public LazyListContentLambda(List fonts, String query, FontProvider fontProvider, Function1 onFontSelected) {
        this.$fonts = fonts;
        this.$query = query;
        this.$fontProvider = fontProvider;
        this.$onFontSelected = onFontSelected;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object listScope) {
        return FontPickerUiKt.FontList(this.$fonts, this.$query, this.$fontProvider, this.$onFontSelected, (c1_2) listScope);
    }
}
