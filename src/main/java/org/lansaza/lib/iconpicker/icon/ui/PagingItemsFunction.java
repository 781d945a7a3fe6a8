/*
 * Captures paging items and, when invoked with no arguments, passes them to
 * IconPickerUIKt.retryEntry$lambda$4, returning what that method returns.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

public final class PagingItemsFunction implements Function0 {

    public PagingItemsFunction(androidx.paging.compose.b_2 pagingItems0) {
        this.pagingItems = pagingItems0;
    }

    @Override
    public final Object invoke() {
        Object retryEntry$lambda$4;
        retryEntry$lambda$4 = IconPickerUIKt.retryEntry$lambda$4(this.pagingItems);
        return retryEntry$lambda$4;
    }

    public final androidx.paging.compose.b_2 pagingItems;
}
