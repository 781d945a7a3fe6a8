/*
 * A two-argument function object that captures nine values at construction: a UI state,
 * pagingItems, a coroutine scope, a scaffold state, a lazyListState, an app bar state, an
 * item-click callback, and two ints, startIndex and startOffset. On each invoke it forwards all
 * nine in that fixed order to IconPackPickerUI.recomposeScaffold, then the cast composer and
 * changed value, and returns the result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.material.he;
import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconPickerPageLambda implements Function2 {
    public final IconPackPickerUIState state;
    public final androidx.paging.compose.b_2 pagingItems;
    public final kotlinx.coroutines.s0_2 scope;
    public final yh scaffoldState;
    public final p1_2 lazyListState;
    public final he appBarState;
    public final Function1 onItemClick;
    /**
     * startIndex and startOffset are plain ints copied at construction, so every later invoke sees
     * the values from when this object was built.
     */
    public final int startIndex;
    public final int startOffset;

    public IconPickerPageLambda(IconPackPickerUIState state, androidx.paging.compose.b_2 pagingItems, kotlinx.coroutines.s0_2 scope, yh scaffoldState, p1_2 lazyListState, he appBarState, Function1 onItemClick, int startIndex, int startOffset) {
        this.state = state;
        this.pagingItems = pagingItems;
        this.scope = scope;
        this.scaffoldState = scaffoldState;
        this.lazyListState = lazyListState;
        this.appBarState = appBarState;
        this.onItemClick = onItemClick;
        this.startIndex = startIndex;
        this.startOffset = startOffset;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposeScaffold(this.state, this.pagingItems, this.scope, this.scaffoldState, this.lazyListState, this.appBarState, this.onItemClick, this.startIndex, this.startOffset, (Composer)composer, (Integer)changed);
    }
}
