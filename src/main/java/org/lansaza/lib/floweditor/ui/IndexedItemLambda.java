/*
 * Fixes one int index and passes it, with the cast LazyItemScope, composer and change arguments,
 * to FlowEditorUIKt.flowTaskListItem.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class IndexedItemLambda implements Function3 {
    /**
     * Fixed per instance, so each item needs its own instance.
     */
    public final int index;

    public IndexedItemLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorUIKt.flowTaskListItem(this.index, (LazyItemScope) scope, (Composer) composer, ((Integer) changed));
    }
}
