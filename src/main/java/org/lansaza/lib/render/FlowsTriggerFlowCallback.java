/*
 * Defers triggering a flow: it captures a FlowRunner and a String at construction, and each invoke
 * passes them to FlowsLayerModule.triggerFlow and returns whatever that call returns.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.render.flows.FlowRunner;

public final class FlowsTriggerFlowCallback implements Function0 {
    public final /* synthetic */ FlowRunner f$0;
    public final /* synthetic */ String f$1;

    public /* synthetic */ FlowsTriggerFlowCallback(FlowRunner flowRunner, String str) {
        this.f$0 = flowRunner;
        this.f$1 = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FlowsLayerModule.triggerFlow(this.f$0, this.f$1);
    }
}
