/*
 * Pairs the view model with a lazy grid state. As a one-argument function, it forwards both, plus
 * its argument cast to d2_2, to IconPickerUIKt.disposableEffectEntry$lambda$4$lambda$3 and returns
 * that method's result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.a2_2;
import androidx.compose.runtime.d2_2;

import kotlin.jvm.functions.Function1;

public final class IconGridFunction implements Function1 {

    public IconGridFunction(IconPickerViewModel viewModel0, a2_2 gridState0) {
        this.viewModel = viewModel0;
        this.gridState = gridState0;
    }

    @Override
    public final Object invoke(Object p0) {
        Object disposableEffectEntry$lambda$4$lambda$3;
        disposableEffectEntry$lambda$4$lambda$3 = IconPickerUIKt.disposableEffectEntry$lambda$4$lambda$3(this.viewModel, this.gridState, (d2_2) p0);
        return disposableEffectEntry$lambda$4$lambda$3;
    }

    /**
     * Unlike the sibling wrappers that hold IconPickerUIState, this one holds an
     * IconPickerViewModel.
     */
    public final IconPickerViewModel viewModel;

    public final a2_2 gridState;
}
