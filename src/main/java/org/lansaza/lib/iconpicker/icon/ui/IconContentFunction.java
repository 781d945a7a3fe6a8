/*
 * Bundles paging items, UI state, lazy grid state and a click callback, so a caller with only two
 * arguments can reach IconPickerUIKt.scaffoldSheetContentEntry$lambda$4. Invoke forwards the four
 * captured values first, in constructor order, and then the call-time arguments.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.a2_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconContentFunction implements Function2 {

    public IconContentFunction(androidx.paging.compose.b_2 pagingItems0, IconPickerUIState state0, a2_2 lazyGridState0, Function1 onClick0) {
        this.pagingItems = pagingItems0;
        this.state = state0;
        this.lazyGridState = lazyGridState0;
        this.onClick = onClick0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object scaffoldSheetContentEntry$lambda$4;
        // Only the two call-time values vary between calls, while the captured four are the same
        // objects every time.
        scaffoldSheetContentEntry$lambda$4 = IconPickerUIKt.scaffoldSheetContentEntry$lambda$4(this.pagingItems, this.state, this.lazyGridState, this.onClick, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return scaffoldSheetContentEntry$lambda$4;
    }

    public final androidx.paging.compose.b_2 pagingItems;

    public final IconPickerUIState state;

    public final a2_2 lazyGridState;

    public final Function1 onClick;
}
