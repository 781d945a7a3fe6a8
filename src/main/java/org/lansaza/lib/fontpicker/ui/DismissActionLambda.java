/*
 * Holds the onDismiss callback given at construction and, on each no-argument invoke, returns
 * FontPickerUiKt.dismissAction applied to it.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DismissActionLambda implements Function0 {
    public final Function1 onDismiss;

    public DismissActionLambda(Function1 onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        return FontPickerUiKt.dismissAction(this.onDismiss);
    }
}
