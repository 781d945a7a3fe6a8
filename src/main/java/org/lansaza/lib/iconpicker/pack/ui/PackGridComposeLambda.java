/*
 * Keeps an item list, a modifier, a column count and a selected index and forwards them, followed
 * by the two call arguments, to IconPackPickerUI.recomposeIconPreviews.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class PackGridComposeLambda implements Function2 {
    public final int columns;
    /**
     * The list reference is stored as given; no copy is made.
     */
    public final List items;
    public final androidx.compose.ui.d0_2 modifier;
    public final int selectedIndex;

    /**
     * Columns precedes selectedIndex here and in invoke; both are int, so a swap would compile
     * unnoticed.
     */
    public PackGridComposeLambda(List items, androidx.compose.ui.d0_2 modifier, int columns, int selectedIndex) {
        this.items = items;
        this.modifier = modifier;
        this.columns = columns;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeIconPreviews(this.items, this.modifier, this.columns, this.selectedIndex, (i0_2) p1, (Integer) p2);
    }
}
