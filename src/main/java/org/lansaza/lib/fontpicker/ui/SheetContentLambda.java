/*
 * Captures the s0_2 value, the he value, a selection callback and the l4_2 value, and for each
 * FontPickerEvent passed to invoke returns FontPickerUiKt.sheetContent called with all five.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.he;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class SheetContentLambda implements Function1 {
    public final kotlinx.coroutines.s0_2 scope;

    public final he sheetState;

    public final Function1 onFontSelected;

    public final l4_2 pickerState;

    public SheetContentLambda(kotlinx.coroutines.s0_2 scope, he sheetState, Function1 onFontSelected, l4_2 pickerState) {
        this.scope = scope;
        this.sheetState = sheetState;
        this.onFontSelected = onFontSelected;
        this.pickerState = pickerState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object event) {
        // The event must be a FontPickerEvent; any other type throws ClassCastException before
        // sheetContent runs.
        return FontPickerUiKt.sheetContent(this.scope, this.sheetState, this.onFontSelected, this.pickerState, (FontPickerEvent) event);
    }
}
