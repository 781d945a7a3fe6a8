/*
 * Gathers everything IconPickerUIKt.scaffoldEntry$lambda$4 needs beyond its two call-time
 * arguments: UI state, paging items, yh colors, grid state, he shape, a click callback and two
 * ints. Invoke passes these eight captured values in constructor order, then the cast arguments,
 * and returns the target's result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.a2_2;
import androidx.compose.material.he;
import androidx.compose.material.yh;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconScreenFunction implements Function2 {

    public IconScreenFunction(IconPickerUIState viewModel0, androidx.paging.compose.b_2 pagingItems0, yh colors0, a2_2 gridState0, he shape0, Function1 onClick0, int $columns0, int $padding0) {
        this.viewModel = viewModel0;
        this.pagingItems = pagingItems0;
        this.colors = colors0;
        this.gridState = gridState0;
        this.shape = shape0;
        this.onClick = onClick0;
        this.$columns = $columns0;
        this.$padding = $padding0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object scaffoldEntry$lambda$4;
        scaffoldEntry$lambda$4 = IconPickerUIKt.scaffoldEntry$lambda$4(this.viewModel, this.pagingItems, this.colors, this.gridState, this.shape, this.onClick, this.$columns, this.$padding, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return scaffoldEntry$lambda$4;
    }

    public final IconPickerUIState viewModel;

    public final androidx.paging.compose.b_2 pagingItems;

    public final yh colors;

    public final a2_2 gridState;

    public final he shape;

    public final Function1 onClick;

    /**
     * $columns and $padding are copied ints that this class passes through without checking their
     * range, so zero or negative values reach the target unchanged.
     */
    public final int $columns;

    public final int $padding;
}
