/*
 * A three-argument function object that captures a UI state, an item-click callback, pagingItems
 * and a lazyListState once, at construction. Each invoke reuses those same four values and
 * forwards them to IconPackPickerUI.recomposeScaffoldBody, followed by the cast content, composer
 * and changed arguments.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconPickerGridLambda implements Function3 {
    public final IconPackPickerUIState state;
    public final Function1 onItemClick;
    public final androidx.paging.compose.b_2 pagingItems;
    public final p1_2 lazyListState;

    public IconPickerGridLambda(IconPackPickerUIState state, Function1 onItemClick, androidx.paging.compose.b_2 pagingItems, p1_2 lazyListState) {
        this.state = state;
        this.onItemClick = onItemClick;
        this.pagingItems = pagingItems;
        this.lazyListState = lazyListState;
    }

    @Override
    public final Object invoke(Object content, Object composer, Object changed) {
        // The captured values go first and the call arguments last, matching
        // recomposeScaffoldBody's parameter order.
        return IconPackPickerUI.recomposeScaffoldBody(this.state, this.onItemClick, this.pagingItems, this.lazyListState, (s6_2)content, (Composer)composer, (Integer)changed);
    }
}
