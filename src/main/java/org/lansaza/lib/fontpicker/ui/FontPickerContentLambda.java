/*
 * Holds the values the picker content is drawn from: UI state, the kotlinx.coroutines s0_2 value,
 * the yh and he values, lazy list state, font provider, selection callback and a minimum and
 * maximum height. Each invoke forwards all nine, followed by the composer and changed arguments,
 * to FontPickerUiKt.fontPickerContent and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.he;
import androidx.compose.material.yh;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerContentLambda implements Function2 {
    public final FontPickerUiState viewModel;

    public final kotlinx.coroutines.s0_2 scope;

    public final yh sheetState;

    public final androidx.compose.foundation.lazy.p1_2 lazyState;

    public final he state;

    public final FontProvider fontProvider;

    public final Function1 onFontSelected;

    /**
     * minHeight and maxHeight reach fontPickerContent exactly as given, in that order; since both
     * are ints, swapping them anywhere along the way compiles silently.
     */
    public final int minHeight;

    public final int maxHeight;

    public FontPickerContentLambda(FontPickerUiState viewModel, kotlinx.coroutines.s0_2 scope, yh sheetState, androidx.compose.foundation.lazy.p1_2 lazyState, he state, FontProvider fontProvider, Function1 onFontSelected, int minHeight, int maxHeight) {
        this.viewModel = viewModel;
        this.scope = scope;
        this.sheetState = sheetState;
        this.lazyState = lazyState;
        this.state = state;
        this.fontProvider = fontProvider;
        this.onFontSelected = onFontSelected;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.fontPickerContent(this.viewModel, this.scope, this.sheetState, this.lazyState, this.state, this.fontProvider, this.onFontSelected, this.minHeight, this.maxHeight, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
