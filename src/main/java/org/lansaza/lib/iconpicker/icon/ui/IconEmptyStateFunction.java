/*
 * Captures paging items, a click callback and two flags, and acts as a one-argument function. It
 * passes them with its argument, cast to i1_2, to IconPickerUIKt.lazyGridEntry$lambda$35.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.i1_2;

import kotlin.jvm.functions.Function1;

public final class IconEmptyStateFunction implements Function1 {

    public IconEmptyStateFunction(androidx.paging.compose.b_2 pagingItems0, Function1 onClick0, boolean isLoading0, boolean isEmpty0) {
        this.pagingItems = pagingItems0;
        this.onClick = onClick0;
        this.isLoading = isLoading0;
        this.isEmpty = isEmpty0;
    }

    @Override
    public final Object invoke(Object p0) {
        Object lazyGridEntry$lambda$35;
        lazyGridEntry$lambda$35 = IconPickerUIKt.lazyGridEntry$lambda$35(this.pagingItems, this.onClick, this.isLoading, this.isEmpty, (i1_2) p0);
        return lazyGridEntry$lambda$35;
    }

    public final androidx.paging.compose.b_2 pagingItems;

    public final Function1 onClick;

    /**
     * Both flags are primitive copies taken at construction, so later changes made elsewhere never
     * reach an existing instance.
     */
    public final boolean isLoading;

    public final boolean isEmpty;
}
