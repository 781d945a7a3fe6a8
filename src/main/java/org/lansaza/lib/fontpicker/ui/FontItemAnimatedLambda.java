/*
 * Three-argument callable that binds a scroll state, font name, font provider and selection
 * callback. On each invoke it adds the supplied animated scope, Composer and changed value, then
 * delegates everything to FontPickerUiKt.FontItemAnimated.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.animation.p_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontItemAnimatedLambda implements Function3 {
    public final String $fontName;
    public final FontProvider $fontProvider;
    public final Function1 $onFontSelected;
    public final l4_2 $scrollState;

    /**
     * Arguments are stored unchanged and forwarded in this same order on every invoke.
     */
    public FontItemAnimatedLambda(l4_2 scrollState, String fontName, FontProvider fontProvider, Function1 onFontSelected) {
        this.$scrollState = scrollState;
        this.$fontName = fontName;
        this.$fontProvider = fontProvider;
        this.$onFontSelected = onFontSelected;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object animatedScope, Object composer, Object changed) {
        // The first argument is cast to p_2, so an animated scope of any other type throws
        // ClassCastException before the delegate runs.
        return FontPickerUiKt.FontItemAnimated(this.$scrollState, this.$fontName, this.$fontProvider, this.$onFontSelected, (p_2) animatedScope, (Composer) composer, (Integer) changed);
    }
}
