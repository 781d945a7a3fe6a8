/*
 * Binds a callback and an editor state; each String argument goes, after them, to
 * FlowEditorUIKt.FlowEditorValueRoute, callback first.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ThemedStringCallbackLambda implements Function1 {
    public final Function1 callback;
    public final FlowEditorState state;

    public ThemedStringCallbackLambda(Function1 callback, FlowEditorState state) {
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUIKt.FlowEditorValueRoute(this.callback, this.state, (String) value);
    }
}
