/*
 * Bundles the five values IconPackPickerUI.recomposeScaffoldWithTopBar needs besides its two call
 * arguments: a yh, a selection callback, the UI state, a b_2 and a p1_2.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.lazy.p1_2;
import androidx.compose.material.yh;
import androidx.compose.runtime.i0_2;
import androidx.paging.compose.b_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PackScreenComposeLambda implements Function2 {
    public final b_2 lazyItems;
    public final p1_2 listState;
    public final Function1 onIconSelected;
    /**
     * Holds the IconPackPickerUIState passed to the constructor.
     */
    public final IconPackPickerUIState pageSource;
    public final yh state;

    /**
     * Invoke passes the values on in this constructor order (state, onIconSelected, UI state,
     * lazyItems, listState), which differs from the field declaration order.
     */
    public PackScreenComposeLambda(yh state, Function1 onIconSelected, IconPackPickerUIState iconPackPickerUIState, b_2 lazyItems, p1_2 listState) {
        this.state = state;
        this.onIconSelected = onIconSelected;
        this.pageSource = iconPackPickerUIState;
        this.lazyItems = lazyItems;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeScaffoldWithTopBar(this.state, this.onIconSelected, this.pageSource, this.lazyItems, this.listState, (i0_2) p1, (Integer) p2);
    }
}
