/*
 * Holds UI state and a click callback and works as a three-argument function. It forwards both,
 * plus its arguments cast to androidx.compose.foundation.layout.r0_2,
 * androidx.compose.runtime.i0_2 and Integer, to IconPickerUIKt.modalSheetLayoutEntry$lambda$17.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconTopBarFunction implements Function3 {

    public IconTopBarFunction(IconPickerUIState viewModel0, Function1 onClick0) {
        this.viewModel = viewModel0;
        this.onClick = onClick0;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Object modalSheetLayoutEntry$lambda$17;
        modalSheetLayoutEntry$lambda$17 = IconPickerUIKt.modalSheetLayoutEntry$lambda$17(this.viewModel, this.onClick, (androidx.compose.foundation.layout.r0_2) p0, (androidx.compose.runtime.i0_2) p1, (Integer) p2);
        return modalSheetLayoutEntry$lambda$17;
    }

    public final IconPickerUIState viewModel;

    public final Function1 onClick;
}
