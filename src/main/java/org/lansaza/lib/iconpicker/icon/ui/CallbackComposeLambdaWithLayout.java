/*
 * Binds a Function1 callback so that a three-argument call is forwarded to
 * IconPickerUI.topBarSettingsEntry, with the callback placed ahead of the m7_2, i0_2 and Integer
 * arguments.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class CallbackComposeLambdaWithLayout implements Function3 {
    public final Function1 callback;

    public CallbackComposeLambdaWithLayout(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The callback always goes first, then p1, p2 and p3 in the order received.
        return IconPickerUI.topBarSettingsEntry(callback, (m7_2) p1, (i0_2) p2, (Integer) p3);
    }
}
