/*
 * A four-argument function object holding pagingItems and an item-click callback. Each invoke
 * passes both to IconPackPickerUI.recomposeItems, then the item scope, the index, the composer and
 * the changed value, and returns the result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class IconPickerItemsLambda implements Function4 {
    public final androidx.paging.compose.b_2 pagingItems;
    public final Function1 onItemClick;

    public IconPickerItemsLambda(androidx.paging.compose.b_2 pagingItems, Function1 onItemClick) {
        this.pagingItems = pagingItems;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object itemScope, Object index, Object composer, Object changed) {
        // The index arrives boxed as an Object and is cast to Integer before it is passed on.
        return IconPackPickerUI.recomposeItems(this.pagingItems, this.onItemClick, (androidx.compose.foundation.lazy.i_2)itemScope, (Integer)index, (Composer)composer, (Integer)changed);
    }
}
