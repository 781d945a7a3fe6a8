/*
 * Captures a query, the font list, provider, lazy list state and selection callback, then on
 * invoke passes them plus the p_2 scope, composer and changed arguments to
 * FontPickerUiKt.fontSearchResult.
 */
package org.lansaza.lib.fontpicker.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontSearchResultLambda implements Function3 {
    public final String query;

    public final List fonts;

    public final FontProvider fontProvider;

    public final androidx.compose.foundation.lazy.p1_2 lazyState;

    public final Function1 onFontSelected;

    public FontSearchResultLambda(String query, List fonts, FontProvider fontProvider, androidx.compose.foundation.lazy.p1_2 lazyState, Function1 onFontSelected) {
        this.query = query;
        this.fonts = fonts;
        this.fontProvider = fontProvider;
        this.lazyState = lazyState;
        this.onFontSelected = onFontSelected;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The fonts list is held by reference, so edits made to that list after construction show
        // up in later invokes; the scope must be a p_2 instance or the cast throws.
        return FontPickerUiKt.fontSearchResult(this.query, this.fonts, this.fontProvider, this.lazyState, this.onFontSelected, (androidx.compose.animation.p_2) scope, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
