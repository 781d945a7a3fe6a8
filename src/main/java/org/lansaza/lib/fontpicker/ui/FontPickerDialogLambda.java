/*
 * Binds every input that FontPickerUiKt.FontPickerDialog receives: the view model, coroutine
 * scope, list state, options, confirm and dismiss callbacks, and two ints. The dialog can then be
 * rendered later as a two-argument callable that takes only a Composer and a changed value.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.he;
import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.s0_2;

public final class FontPickerDialogLambda implements Function2 {
    public final FontPickerViewModel $viewModel;
    public final s0_2 $coroutineScope;
    public final he $options;
    public final int $selectedIndex;
    public final yh $listState;
    public final Function0 $onConfirm;
    public final Function0 $onDismiss;
    public final int $with;

    /**
     * The constructor's parameter order differs from the field declaration order, and invoke
     * follows the constructor order, passing with before selectedIndex; both are ints, so swapping
     * them still compiles.
     */
    public FontPickerDialogLambda(FontPickerViewModel viewModel, s0_2 coroutineScope, yh listState, he options, Function0 onConfirm, Function0 onDismiss, int with, int selectedIndex) {
        this.$viewModel = viewModel;
        this.$coroutineScope = coroutineScope;
        this.$listState = listState;
        this.$options = options;
        this.$onConfirm = onConfirm;
        this.$onDismiss = onDismiss;
        this.$with = with;
        this.$selectedIndex = selectedIndex;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.FontPickerDialog(this.$viewModel, this.$coroutineScope, this.$listState, this.$options, this.$onConfirm, this.$onDismiss, this.$with, this.$selectedIndex, (Composer) composer, (Integer) changed);
    }
}
