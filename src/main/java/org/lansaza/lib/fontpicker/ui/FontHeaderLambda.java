/*
 * A three-argument function that captures scroll state, UI state and a selection callback, then
 * calls FontPickerUiKt.fontHeader with them ahead of the scope, composer and changed arguments it
 * receives.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class FontHeaderLambda implements Function3 {
    public final l4_2 scrollState;

    public final FontPickerUiState viewModel;

    public final Function1 onFontSelected;

    public FontHeaderLambda(l4_2 scrollState, FontPickerUiState viewModel, Function1 onFontSelected) {
        this.scrollState = scrollState;
        this.viewModel = viewModel;
        this.onFontSelected = onFontSelected;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The scope argument must be an r0_2 instance, or the cast throws ClassCastException
        // before fontHeader runs.
        return FontPickerUiKt.fontHeader(this.scrollState, this.viewModel, this.onFontSelected, (androidx.compose.foundation.layout.r0_2) scope, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
