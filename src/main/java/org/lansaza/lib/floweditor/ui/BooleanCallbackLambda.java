/*
 * Captures a callback and a parameter entry so that a Boolean argument reaches
 * FlowEditorUIKt.showFlowDialog together with both. The callback is passed along, not called, in
 * this class.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackLambda implements Function1 {
    public final Function1 callback;
    public final FlowParamEntry entry;

    public BooleanCallbackLambda(Function1 callback, FlowParamEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object checked) {

        return FlowEditorUIKt.showFlowDialog(this.callback, this.entry, (Boolean) checked);
    }
}
