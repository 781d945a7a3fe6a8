/*
 * Captures an item list, a modifier, a click callback, a column count and a selected index, then
 * on each two-argument call forwards all of them, followed by the i0_2 and Integer arguments, to
 * IconPickerUI.bottomSheetEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.i0_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconListComposeLambda implements Function2 {
    public final int columns;
    /**
     * Only the list reference is kept; no copy is made here.
     */
    public final List items;
    public final androidx.compose.ui.d0_2 modifier;
    public final Function1 onIconClick;
    public final int selectedIndex;

    public IconListComposeLambda(List items, androidx.compose.ui.d0_2 modifier, Function1 onIconClick, int columns, int selectedIndex) {
        this.items = items;
        this.modifier = modifier;
        this.onIconClick = onIconClick;
        this.columns = columns;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUI.bottomSheetEntry(this.items, this.modifier, this.onIconClick, this.columns, this.selectedIndex, (i0_2) p1, (Integer) p2);
    }
}
