/*
 * Binds a status map and a render flow into a Function1 over LazyListScope. Invoking it passes
 * both plus the scope to FlowEditorUIKt.FlowTaskList. It takes no Composer or change argument.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.lazy.LazyListScope;

import flowstatus.FlowStatusMap;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.RenderFlow;

public final class LazyItemSelectLambda implements Function1 {
    public final FlowStatusMap statusMap;
    public final RenderFlow flow;

    public LazyItemSelectLambda(FlowStatusMap statusMap, RenderFlow flow) {
        this.statusMap = statusMap;
        this.flow = flow;
    }

    @Override
    public final Object invoke(Object scope) {

        // The scope is the only per-call input; map and flow stay fixed for the instance.
        return FlowEditorUIKt.FlowTaskList(this.statusMap, this.flow, (LazyListScope) scope);
    }
}
