/*
 * Defers a call to FontPickerUiKt.rememberFontPickerState: the selector function is captured now
 * and passed through only when invoke runs, which returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FontPickerStateLambda implements Function0 {
    public final Function1 $selector;

    public FontPickerStateLambda(Function1 selector) {
        this.$selector = selector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerUiKt.rememberFontPickerState(this.$selector);
    }
}
