/*
 * Defers building flow parameters. It captures a FlowsLayerModule, a FlowRunner and a Map, and on
 * each invoke hands all three, in that order, to the static FlowsLayerModule.buildFlowParams and
 * returns its result. The same captured objects are reused on every call.
 */
package org.lansaza.lib.render;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.render.flows.FlowRunner;

public final class FlowsBuildParamsCallback implements Function0 {
    public final /* synthetic */ FlowsLayerModule f$0;
    public final /* synthetic */ FlowRunner f$1;
    public final /* synthetic */ Map f$2;

    public /* synthetic */ FlowsBuildParamsCallback(FlowsLayerModule flowsLayerModule, FlowRunner flowRunner, Map map) {
        this.f$0 = flowsLayerModule;
        this.f$1 = flowRunner;
        this.f$2 = map;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FlowsLayerModule.buildFlowParams(this.f$0, this.f$1, this.f$2);
    }
}
