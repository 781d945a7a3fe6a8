/*
 * Binds the yh value, the dismiss and selection callbacks, the UI state, the font provider and the
 * lazy list state to FontPickerUiKt.fontList, adding the composer and changed arguments on every
 * invoke and returning that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.yh;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontListLambda implements Function2 {
    public final yh listState;

    /**
     * onDismiss and onFontSelected are both Function1, so exchanging them in the constructor call
     * or in the fontList call compiles but hands each callback to the other's parameter.
     */
    public final Function1 onDismiss;

    public final FontPickerUiState viewModel;

    public final Function1 onFontSelected;
    public final FontProvider fontProvider;

    public final androidx.compose.foundation.lazy.p1_2 lazyItems;

    public FontListLambda(yh listState, Function1 onDismiss, FontPickerUiState viewModel, Function1 onFontSelected, FontProvider fontProvider, androidx.compose.foundation.lazy.p1_2 lazyItems) {
        this.listState = listState;
        this.onDismiss = onDismiss;
        this.viewModel = viewModel;
        this.onFontSelected = onFontSelected;
        this.fontProvider = fontProvider;
        this.lazyItems = lazyItems;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.fontList(this.listState, this.onDismiss, this.viewModel, this.onFontSelected, this.fontProvider, this.lazyItems, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
