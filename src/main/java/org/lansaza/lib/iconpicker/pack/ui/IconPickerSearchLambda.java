/*
 * A two-argument function object capturing a lazyListState, pagingItems and an item-click
 * callback. Each invoke forwards those three in that order to
 * IconPackPickerUI.recomposeIconPackList, followed by the composer cast to Composer and changed
 * cast to Integer, and returns the result unchanged.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconPickerSearchLambda implements Function2 {
    public final p1_2 lazyListState;
    public final androidx.paging.compose.b_2 pagingItems;
    public final Function1 onItemClick;

    public IconPickerSearchLambda(p1_2 lazyListState, androidx.paging.compose.b_2 pagingItems, Function1 onItemClick) {
        this.lazyListState = lazyListState;
        this.pagingItems = pagingItems;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposeIconPackList(this.lazyListState, this.pagingItems, this.onItemClick, (Composer)composer, (Integer)changed);
    }
}
