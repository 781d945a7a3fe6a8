/*
 * A two-argument function object holding one pagingItems value. Each invoke passes it to
 * IconPackPickerUI.recomposePreviewContent, with the composer cast to Composer and changed cast to
 * Integer.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconPickerPagingLambda implements Function2 {
    public final androidx.paging.compose.b_2 pagingItems;

    public IconPickerPagingLambda(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposePreviewContent(this.pagingItems, (Composer)composer, (Integer)changed);
    }
}
