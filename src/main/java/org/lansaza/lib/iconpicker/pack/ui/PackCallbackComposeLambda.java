/*
 * Stores a callback and forwards it, followed by the m7_2, i0_2 and Integer arguments in call
 * order, to IconPackPickerUI.recomposeTopBarHelp.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PackCallbackComposeLambda implements Function3 {
    public final Function1 callback;

    public PackCallbackComposeLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Arguments of the wrong type fail their casts with ClassCastException.
        return IconPackPickerUI.recomposeTopBarHelp(this.callback, (m7_2) p1, (i0_2) p2, (Integer) p3);
    }
}
