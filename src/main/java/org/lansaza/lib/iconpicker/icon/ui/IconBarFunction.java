/*
 * Holds four values fixed at construction and, when invoked with three arguments, passes those
 * values and then the arguments to IconPickerUIKt.scaffoldBodyEntry$lambda$4, returning its result
 * unchanged. The fields are final, so each call on one instance forwards the same view-model
 * state, click callback, paging items and grid state.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.foundation.lazy.grid.a2_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconBarFunction implements Function3 {

    public IconBarFunction(IconPickerUIState viewModel0, Function1 onClick0, androidx.paging.compose.b_2 pagingItems0, a2_2 gridState0) {
        this.viewModel = viewModel0;
        this.onClick = onClick0;
        this.pagingItems = pagingItems0;
        this.gridState = gridState0;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Object scaffoldBodyEntry$lambda$4;
        // The arguments are cast in order before the target runs, so a wrong type at any position
        // fails with ClassCastException.
        scaffoldBodyEntry$lambda$4 = IconPickerUIKt.scaffoldBodyEntry$lambda$4(this.viewModel, this.onClick, this.pagingItems, this.gridState, (s6_2) p0, (androidx.compose.runtime.i0_2) p1, (Integer) p2);
        return scaffoldBodyEntry$lambda$4;
    }

    public final IconPickerUIState viewModel;

    public final Function1 onClick;

    public final androidx.paging.compose.b_2 pagingItems;

    public final a2_2 gridState;
}
