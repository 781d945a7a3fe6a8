/*
 * Captures paging items and serves as a two-argument function. It calls
 * IconPickerUIKt.iconifyPreviewEntry$lambda$13$lambda$12 with the paging items first, then its
 * arguments cast to androidx.compose.runtime.i0_2 and Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPagingItemsFunction implements Function2 {

    public IconPagingItemsFunction(androidx.paging.compose.b_2 pagingItems0) {
        this.pagingItems = pagingItems0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object iconifyPreviewEntry$lambda$13$lambda$12;
        iconifyPreviewEntry$lambda$13$lambda$12 = IconPickerUIKt.iconifyPreviewEntry$lambda$13$lambda$12(this.pagingItems, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return iconifyPreviewEntry$lambda$13$lambda$12;
    }

    public final androidx.paging.compose.b_2 pagingItems;
}
