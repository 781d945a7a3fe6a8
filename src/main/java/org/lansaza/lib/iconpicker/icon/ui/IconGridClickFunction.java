/*
 * Four-argument function that forwards to IconPickerUIKt.gridItemEntry$lambda$10, placing the
 * captured paging items, item-click callback and two flags first. The call-time arguments are cast
 * to androidx.compose.foundation.lazy.grid.i0_2, Integer, androidx.compose.runtime.i0_2 and
 * Integer, in that order.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class IconGridClickFunction implements Function4 {

    public IconGridClickFunction(androidx.paging.compose.b_2 pagingItems0, Function1 onItemClick0, boolean isSelected0, boolean isEnabled0) {
        this.pagingItems = pagingItems0;
        this.onItemClick = onItemClick0;
        this.isSelected = isSelected0;
        this.isEnabled = isEnabled0;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        Object gridItemEntry$lambda$10;
        gridItemEntry$lambda$10 = IconPickerUIKt.gridItemEntry$lambda$10(this.pagingItems, this.onItemClick, this.isSelected, this.isEnabled, (androidx.compose.foundation.lazy.grid.i0_2) p0, (Integer) p1, (androidx.compose.runtime.i0_2) p2, (Integer) p3);
        return gridItemEntry$lambda$10;
    }

    public final androidx.paging.compose.b_2 pagingItems;

    public final Function1 onItemClick;

    /**
     * isSelected and isEnabled are copied booleans, fixed for the life of this instance.
     */
    public final boolean isSelected;

    public final boolean isEnabled;
}
