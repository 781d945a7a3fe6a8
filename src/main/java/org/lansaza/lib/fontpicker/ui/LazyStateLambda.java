/*
 * Binds a view model and a p1_2 list state. When invoked with a d2_2 effect scope, it passes them
 * to FontPickerUiKt.FontPickerEffect and returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.d2_2;

import kotlin.jvm.functions.Function1;

public final class LazyStateLambda implements Function1 {
    public final p1_2 $listState;
    public final FontPickerViewModel $viewModel;

    public LazyStateLambda(FontPickerViewModel viewModel, p1_2 listState) {
        this.$viewModel = viewModel;
        this.$listState = listState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object effectScope) {
        return FontPickerUiKt.FontPickerEffect(this.$viewModel, this.$listState, (d2_2) effectScope);
    }
}
