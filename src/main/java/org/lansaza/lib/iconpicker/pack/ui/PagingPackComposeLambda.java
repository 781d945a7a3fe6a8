/*
 * Keeps one b_2 instance and, on each two-argument call, forwards it with the i0_2 and Integer
 * arguments to IconPackPickerUI.recomposeCategoryFilterContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;
import androidx.paging.compose.b_2;

import kotlin.jvm.functions.Function2;

public final class PagingPackComposeLambda implements Function2 {
    /**
     * The same instance is reused for every call.
     */
    public final b_2 lazyPagingItems;

    public PagingPackComposeLambda(b_2 lazyPagingItems) {
        this.lazyPagingItems = lazyPagingItems;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeCategoryFilterContent(this.lazyPagingItems, (i0_2) p1, (Integer) p2);
    }
}
