/*
 * Binds an editor state and a callback, then forwards them with the cast LazyItemScope, composer
 * and change arguments to FlowEditorUIKt.flowEditorLazyColumn.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LazyScopeLambda implements Function3 {
    public final FlowEditorState state;
    public final Function1 callback;

    public LazyScopeLambda(FlowEditorState state, Function1 callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        // State precedes callback here, which is the reverse of the order several sibling classes
        // use.
        return FlowEditorUIKt.flowEditorLazyColumn(this.state, this.callback, (LazyItemScope) scope, (Composer) composer, ((Integer) changed));
    }
}
