/*
 * Keeps one b_2 instance and, on each two-argument call, forwards it with the i0_2 and Integer
 * arguments to IconPickerUI.iconifyWithLabelsEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.i0_2;
import androidx.paging.compose.b_2;

import kotlin.jvm.functions.Function2;

public final class PagingIconsComposeLambda implements Function2 {
    /**
     * The same instance is reused for every call.
     */
    public final b_2 lazyPagingItems;

    public PagingIconsComposeLambda(b_2 lazyPagingItems) {
        this.lazyPagingItems = lazyPagingItems;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUI.iconifyWithLabelsEntry(this.lazyPagingItems, (i0_2) p1, (Integer) p2);
    }
}
