/*
 * Captures a callback and a parameter entry. Each String argument is cast and passed with both to
 * FlowEditorUIKt.dispatchFlowValueChange.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function1;

public final class StringCallbackLambda implements Function1 {
    public final Function1 callback;
    public final FlowParamEntry entry;

    public StringCallbackLambda(Function1 callback, FlowParamEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUIKt.dispatchFlowValueChange(this.callback, this.entry, (String) value);
    }
}
