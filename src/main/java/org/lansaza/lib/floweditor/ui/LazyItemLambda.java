/*
 * Captures the onClick Function1 and on invoke passes it, followed by its LazyItemScope, Composer
 * and Integer arguments, to FlowEditorUIKt.renderPlayStateItem, returning that call's result.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LazyItemLambda implements Function3 {
    public final Function1 onClick;

    public LazyItemLambda(Function1 onClick) {
        this.onClick = onClick;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object changed) {
        return FlowEditorUIKt.renderPlayStateItem(onClick, (LazyItemScope) o, (Composer) o2, (Integer) changed);
    }
}
