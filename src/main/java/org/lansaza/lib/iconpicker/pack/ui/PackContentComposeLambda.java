/*
 * Captures every value IconPackPickerUI.iconPackContentRecompose needs apart from the two call
 * arguments: modifier, collection info, item list, refresh action, column count and selected
 * index.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.lansaza.feature.icons.IconCollectionInfo;

public final class PackContentComposeLambda implements Function2 {
    public final int columns;
    public final androidx.compose.ui.d0_2 modifier;
    public final Function0 onRefresh;
    public final IconCollectionInfo iconPack;
    public final List items;
    public final int selectedIndex;

    /**
     * The parameter order differs from the field declarations; invoke forwards in this constructor
     * order, so keep the two in step when adding or moving a value.
     */
    public PackContentComposeLambda(androidx.compose.ui.d0_2 modifier, IconCollectionInfo iconCollectionInfo, List items, Function0 onRefresh, int columns, int selectedIndex) {
        this.modifier = modifier;
        iconPack = iconCollectionInfo;
        this.items = items;
        this.onRefresh = onRefresh;
        this.columns = columns;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // iconPack is read without this. but is the same field as the others.
        return IconPackPickerUI.iconPackContentRecompose(this.modifier, iconPack, this.items, this.onRefresh, this.columns, this.selectedIndex, (i0_2) p1, (Integer) p2);
    }
}
