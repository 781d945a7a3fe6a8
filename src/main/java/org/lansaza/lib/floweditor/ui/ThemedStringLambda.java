package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

/**
 * Binds an editor state and a callback and passes each String argument, state first, to
 * FlowEditorUIKt.onFlowNameSelected.
 */
public final class ThemedStringLambda implements Function1 {
    public final FlowEditorState state;
    public final Function1 callback;

    public ThemedStringLambda(FlowEditorState state, Function1 callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object name) {

        return FlowEditorUIKt.onFlowNameSelected(this.state, this.callback, (String) name);
    }
}
