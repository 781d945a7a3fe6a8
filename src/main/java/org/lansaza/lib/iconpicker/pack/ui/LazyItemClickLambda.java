/*
 * Captures a b_2 and an item-click callback, then on each call passes both, with the argument cast
 * to androidx.compose.foundation.lazy.c1_2, to IconPackPickerUI.populateLazyColumn.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.paging.compose.b_2;

import kotlin.jvm.functions.Function1;

public final class LazyItemClickLambda implements Function1 {
    public final b_2 lazyItems;
    public final Function1 onItemClick;

    public LazyItemClickLambda(b_2 lazyItems, Function1 onItemClick) {
        this.lazyItems = lazyItems;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.populateLazyColumn(this.lazyItems, this.onItemClick, (androidx.compose.foundation.lazy.c1_2) p1);
    }
}
