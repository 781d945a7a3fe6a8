/*
 * Keeps a j4_2 instance and, on each call, passes it with the argument cast to v_2 to
 * IconPackPickerUI.setColumnWidth, returning that method's result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.j4_2;
import androidx.compose.ui.unit.v_2;

import kotlin.jvm.functions.Function1;

public final class StateLayoutMapper implements Function1 {
    public final j4_2 stateHolder;

    public StateLayoutMapper(j4_2 stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.setColumnWidth(this.stateHolder, (v_2) p1);
    }
}
