/*
 * Holds a modifier, a click callback and two ints so that each later two-argument call can rebuild
 * the full argument list for IconPickerUI.topBarEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconGridCellComposeLambda implements Function2 {
    public final int columns;
    public final androidx.compose.ui.d0_2 modifier;
    public final Function1 onIconClick;
    public final int selectedIndex;

    /**
     * Columns comes before selectedIndex here and in the forwarding call; both are int, so
     * swapping them would compile and silently pass each value in the other's slot.
     */
    public IconGridCellComposeLambda(androidx.compose.ui.d0_2 modifier, Function1 onIconClick, int columns, int selectedIndex) {
        this.modifier = modifier;
        this.onIconClick = onIconClick;
        this.columns = columns;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUI.topBarEntry(this.modifier, this.onIconClick, this.columns, this.selectedIndex, (i0_2) p1, (Integer) p2);
    }
}
