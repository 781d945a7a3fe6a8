/*
 * Holds a modifier, a click callback and two ints so that each later two-argument call can rebuild
 * the full argument list for IconPackPickerUI.recomposeTopBarEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PackCellComposeLambda implements Function2 {
    public final int columns;
    public final androidx.compose.ui.d0_2 modifier;
    public final Function1 onClick;
    public final int selectedIndex;

    /**
     * Columns precedes selectedIndex here and in the forwarding call; both are int, so a swap
     * would compile and pass each value in the wrong slot.
     */
    public PackCellComposeLambda(androidx.compose.ui.d0_2 modifier, Function1 onClick, int columns, int selectedIndex) {
        this.modifier = modifier;
        this.onClick = onClick;
        this.columns = columns;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeTopBarEntry(this.modifier, this.onClick, this.columns, this.selectedIndex, (i0_2) p1, (Integer) p2);
    }
}
