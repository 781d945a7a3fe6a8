/*
 * Pairs a callback with a flow task. Invoking the Function0 passes both to
 * FlowEditorUIKt.onRenderFlowActionSelected and returns that result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.FlowTask;

public final class FlowProviderLambda implements Function0 {
    public final Function1 callback;
    public final FlowTask task;

    public FlowProviderLambda(Function1 callback, FlowTask task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.onRenderFlowActionSelected(this.callback, this.task);
    }
}
