/*
 * Captures a callback, a parameter entry and an editor state. Each invoke passes all three, in
 * that order, to FlowEditorUIKt.dispatchFlowEditorUiEvent.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FlowStateLambda implements Function0 {
    public final Function1 callback;
    public final FlowParamEntry entry;
    public final FlowEditorState state;

    public FlowStateLambda(Function1 callback, FlowParamEntry entry, FlowEditorState state) {
        this.callback = callback;
        this.entry = entry;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.dispatchFlowEditorUiEvent(this.callback, this.entry, this.state);
    }
}
