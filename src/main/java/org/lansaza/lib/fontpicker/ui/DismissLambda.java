/*
 * Binds an onDismiss callback to FontPickerUiKt.dismiss: invoke supplies the composer and changed
 * arguments after the stored callback and returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DismissLambda implements Function2 {
    public final Function1 onDismiss;

    public DismissLambda(Function1 onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.dismiss(this.onDismiss, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
