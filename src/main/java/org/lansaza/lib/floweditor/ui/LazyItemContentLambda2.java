/*
 * Three-argument function over a captured Function1: invoke casts its inputs to LazyItemScope,
 * Composer and Integer and forwards them, after onItem, to FlowEditorUIKt.renderItem, returning
 * that result.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LazyItemContentLambda2 implements Function3 {
    public final Function1 onItem;

    public LazyItemContentLambda2(Function1 onItem) {
        this.onItem = onItem;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object changed) {
        return FlowEditorUIKt.renderItem(onItem, (LazyItemScope) o, (Composer) o2, (Integer) changed);
    }
}
