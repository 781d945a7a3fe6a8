/*
 * Three-argument callable for a top bar. It keeps the UI state, the back and action callbacks, the
 * provider and the list state, and on invoke adds the s6_2 scope, Composer and changed value
 * before calling FontPickerUiKt.TopBar.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class TopBarLambda implements Function3 {
    public final FontProvider $fontProvider;
    public final p1_2 $listState;
    public final Function1 $onAction;
    public final Function1 $onBack;
    /**
     * This field holds the constructor's uiState argument, a FontPickerUiState, and is passed
     * first to TopBar.
     */
    public final FontPickerUiState $viewModel;

    public TopBarLambda(FontPickerUiState uiState, Function1 onBack, Function1 onAction, FontProvider fontProvider, p1_2 listState) {
        this.$viewModel = uiState;
        this.$onBack = onBack;
        this.$onAction = onAction;
        this.$fontProvider = fontProvider;
        this.$listState = listState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return FontPickerUiKt.TopBar(this.$viewModel, this.$onBack, this.$onAction, this.$fontProvider, this.$listState, (s6_2) scope, (Composer) composer, (Integer) changed);
    }
}
