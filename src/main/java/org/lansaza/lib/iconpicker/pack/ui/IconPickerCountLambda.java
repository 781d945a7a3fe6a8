/*
 * A no-argument function object that keeps one pagingItems reference and, each time it is invoked,
 * returns IconPackPickerUI.retryPaging applied to it.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class IconPickerCountLambda implements Function0 {
    public final androidx.paging.compose.b_2 pagingItems;

    public IconPickerCountLambda(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.retryPaging(this.pagingItems);
    }
}
