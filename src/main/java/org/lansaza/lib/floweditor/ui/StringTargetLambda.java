/*
 * Captures a callback and a parameter entry and passes each String argument with them to
 * FlowEditorUIKt.onTextChanged2.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function1;

public final class StringTargetLambda implements Function1 {
    public final Function1 callback;
    public final FlowParamEntry entry;

    public StringTargetLambda(Function1 callback, FlowParamEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUIKt.onTextChanged2(this.callback, this.entry, (String) value);
    }
}
