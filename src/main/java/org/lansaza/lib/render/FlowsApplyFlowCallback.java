/*
 * Defers a flow application: it holds a FlowRunner and an UpdateFlags captured at construction,
 * and each time invoke runs it passes both to FlowsLayerModule.applyFlow and returns that call's
 * result unchanged.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.flows.FlowRunner;

public final class FlowsApplyFlowCallback implements Function0 {
    public final /* synthetic */ FlowRunner f$0;
    public final /* synthetic */ UpdateFlags f$1;

    public /* synthetic */ FlowsApplyFlowCallback(FlowRunner flowRunner, UpdateFlags updateFlags) {
        this.f$0 = flowRunner;
        this.f$1 = updateFlags;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FlowsLayerModule.applyFlow(this.f$0, this.f$1);
    }
}
