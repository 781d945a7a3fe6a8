/*
 * One-argument callable that binds a coroutine scope, a font provider, a font name and two l4_2
 * values. On invoke it passes them, together with the received d2_2 effect scope, to
 * FontPickerUiKt.addFontItems.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.d2_2;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.s0_2;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerItemLambda implements Function1 {
    public final s0_2 $coroutineScope;
    public final String $fontName;
    public final FontProvider $fontProvider;
    public final l4_2 $listState;
    public final l4_2 $scrollState;

    /**
     * The constructor takes scrollState before listState, and invoke forwards them in that same
     * order; both have type l4_2, so swapped arguments here would compile and arrive swapped
     * downstream.
     */
    public FontPickerItemLambda(s0_2 coroutineScope, FontProvider fontProvider, String fontName, l4_2 scrollState, l4_2 listState) {
        this.$coroutineScope = coroutineScope;
        this.$fontProvider = fontProvider;
        this.$fontName = fontName;
        this.$scrollState = scrollState;
        this.$listState = listState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object effectScope) {
        return FontPickerUiKt.addFontItems(this.$coroutineScope, this.$fontProvider, this.$fontName, this.$scrollState, this.$listState, (d2_2) effectScope);
    }
}
