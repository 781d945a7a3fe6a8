/*
 * Binds an editor state and a callback and forwards them with cast m7_2 scope, composer and change
 * arguments to FlowEditorUIKt.appButtonBridge.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ThemedColumnLambda implements Function3 {
    public final FlowEditorState state;
    /**
     * Passed through on each invoke without being called here.
     */
    public final Function1 callback;

    public ThemedColumnLambda(FlowEditorState state, Function1 callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorUIKt.appButtonBridge(this.state, this.callback, (m7_2) scope, (Composer) composer, ((Integer) changed));
    }
}
