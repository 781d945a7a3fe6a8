/*
 * Stores a Function1 and forwards it, with the i0_2 and Integer call arguments, to
 * IconPackPickerUI.recomposeScaffoldTopBarAction each time it is invoked.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToggleComposeLambda implements Function2 {
    public final Function1 callback;

    public ToggleComposeLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeScaffoldTopBarAction(this.callback, (i0_2) p1, (Integer) p2);
    }
}
