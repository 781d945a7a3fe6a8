/*
 * Captures the UI state, a query, a selection callback and an int resId, and replays them with the
 * composer arguments into FontPickerUiKt.fontFilter on each invoke.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontFilterLambda implements Function2 {
    public final FontPickerUiState viewModel;

    public final String query;

    public final Function1 onFontSelected;

    public final int resId;

    public FontFilterLambda(FontPickerUiState viewModel, String query, Function1 onFontSelected, int resId) {
        this.viewModel = viewModel;
        this.query = query;
        this.onFontSelected = onFontSelected;
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The captured values are fixed at construction, so every invoke repeats the same call and
        // only the composer and changed values differ between calls.
        return FontPickerUiKt.fontFilter(this.viewModel, this.query, this.onFontSelected, this.resId, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
