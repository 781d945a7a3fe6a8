/*
 * Captures a callback and a parameter entry and forwards each String argument with them to
 * FlowEditorUIKt.FlowEditorTextRoute.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function1;

public final class StringSourceLambda implements Function1 {
    public final Function1 callback;
    public final FlowParamEntry entry;

    public StringSourceLambda(Function1 callback, FlowParamEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUIKt.FlowEditorTextRoute(this.callback, this.entry, (String) value);
    }
}
