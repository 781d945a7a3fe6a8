/*
 * Adapts a stored Function1 to the two-argument Function2 shape by passing it, with both call
 * arguments, to IconPickerUI.topBarNavigationEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CallbackComposeLambda implements Function2 {
    public final Function1 callback;

    public CallbackComposeLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts throw ClassCastException if the arguments are not an i0_2 and an Integer.
        return IconPickerUI.topBarNavigationEntry(callback, (i0_2) p1, (Integer) p2);
    }
}
