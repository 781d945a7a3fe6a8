/*
 * Captures UI state, a modifier, selection and dismiss callbacks, and a width and height, and
 * replays them with the composer arguments into FontPickerUiKt.listContent on each invoke.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListContentLambda implements Function2 {
    public final FontPickerUiState viewModel;

    public final androidx.compose.ui.d0_2 modifier;
    public final Function1 onFontSelected;

    public final Function1 onDismiss;

    public final int width;

    public final int height;

    public ListContentLambda(FontPickerUiState viewModel, androidx.compose.ui.d0_2 modifier, Function1 onFontSelected, Function1 onDismiss, int width, int height) {
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.onFontSelected = onFontSelected;
        this.onDismiss = onDismiss;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // onFontSelected and onDismiss share the Function1 type, and width and height share int,
        // so a swapped order in this call still compiles but passes the wrong values.
        return FontPickerUiKt.listContent(this.viewModel, this.modifier, this.onFontSelected, this.onDismiss, this.width, this.height, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
