/*
 * Binds a callback and a flow task into a Function0. Invoking it passes both to
 * FlowEditorUIKt.FlowEditorActionRoute and returns that result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.FlowTask;

public final class FlowBlockLambda implements Function0 {
    public final Function1 callback;
    public final FlowTask task;

    public FlowBlockLambda(Function1 callback, FlowTask task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.FlowEditorActionRoute(this.callback, this.task);
    }
}
