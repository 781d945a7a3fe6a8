/*
 * A two-argument function object that stores six values fixed at construction: a modifier,
 * pagingItems, a lazyListState, an item-click callback, and two ints, count and index. Each invoke
 * hands all six in that order, plus the cast composer and changed value, to
 * IconPackPickerUI.iconPackContentRecompose, so repeated calls reuse the same captured values.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconPickerListLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final androidx.paging.compose.b_2 pagingItems;
    public final p1_2 lazyListState;
    public final Function1 onItemClick;
    public final int count;
    public final int index;

    public IconPickerListLambda(androidx.compose.ui.d0_2 modifier, androidx.paging.compose.b_2 pagingItems, p1_2 lazyListState, Function1 onItemClick, int count, int index) {
        this.modifier = modifier;
        this.pagingItems = pagingItems;
        this.lazyListState = lazyListState;
        this.onItemClick = onItemClick;
        this.count = count;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.iconPackContentRecompose(this.modifier, this.pagingItems, this.lazyListState, this.onItemClick, this.count, this.index, (Composer)composer, (Integer)changed);
    }
}
