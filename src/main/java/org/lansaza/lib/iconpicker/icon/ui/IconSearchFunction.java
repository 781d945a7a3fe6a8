/*
 * Binds a yh search state, a query-change callback, UI state, paging items and grid state to
 * IconPickerUIKt.scaffoldContentEntry$lambda$4. Each two-argument invoke forwards the five
 * captured values first, then its arguments cast to androidx.compose.runtime.i0_2 and Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.a2_2;
import androidx.compose.material.yh;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconSearchFunction implements Function2 {

    public IconSearchFunction(yh searchState0, Function1 onQueryChanged0, IconPickerUIState viewModel0, androidx.paging.compose.b_2 pagingItems0, a2_2 gridState0) {
        this.searchState = searchState0;
        this.onQueryChanged = onQueryChanged0;
        this.viewModel = viewModel0;
        this.pagingItems = pagingItems0;
        this.gridState = gridState0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object scaffoldContentEntry$lambda$4;
        scaffoldContentEntry$lambda$4 = IconPickerUIKt.scaffoldContentEntry$lambda$4(this.searchState, this.onQueryChanged, this.viewModel, this.pagingItems, this.gridState, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return scaffoldContentEntry$lambda$4;
    }

    public final yh searchState;

    /**
     * The query callback is held by reference, so whatever it closes over is shared with the code
     * that built this instance.
     */
    public final Function1 onQueryChanged;

    public final IconPickerUIState viewModel;

    public final androidx.paging.compose.b_2 pagingItems;

    public final a2_2 gridState;
}
