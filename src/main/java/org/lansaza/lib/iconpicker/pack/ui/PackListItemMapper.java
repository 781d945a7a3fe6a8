/*
 * Pairs the view model with a p1_2 instance so that a d2_2 argument can be passed together with
 * both to IconPackPickerUI.createScrollEffect.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.d2_2;

import kotlin.jvm.functions.Function1;

public final class PackListItemMapper implements Function1 {
    public final p1_2 lazyListState;
    public final IconPackPickerViewModel viewModel;

    /**
     * The view model is the first parameter, even though lazyListState is declared first.
     */
    public PackListItemMapper(IconPackPickerViewModel iconPackPickerViewModel, p1_2 lazyListState) {
        this.viewModel = iconPackPickerViewModel;
        this.lazyListState = lazyListState;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.createScrollEffect(this.viewModel, this.lazyListState, (d2_2) p1);
    }
}
