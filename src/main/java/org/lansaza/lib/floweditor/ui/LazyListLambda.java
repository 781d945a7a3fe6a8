/*
 * Binds a FlowEditorState and a Function1 into a three-argument function; invoke casts its
 * LazyItemScope, Composer and Integer arguments and appends them after the two captured values in
 * a call to FlowEditorUIKt.TaskListItem.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LazyListLambda implements Function3 {
    public final FlowEditorState state;

    public final Function1 onItem;

    public LazyListLambda(FlowEditorState state, Function1 onItem) {
        this.state = state;
        this.onItem = onItem;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object changed) {
        return FlowEditorUIKt.TaskListItem(state, onItem, (LazyItemScope) o, (Composer) o2, (Integer) changed);
    }
}
