/*
 * Defers a layout update: it stores one FlowsLayerModule and, on every invoke, calls
 * FlowsLayerModule.updateLayout with it and returns that call's result.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

public final class FlowsUpdateLayoutCallback implements Function0 {
    public final /* synthetic */ FlowsLayerModule f$0;

    public /* synthetic */ FlowsUpdateLayoutCallback(FlowsLayerModule flowsLayerModule) {
        this.f$0 = flowsLayerModule;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FlowsLayerModule.updateLayout(this.f$0);
    }
}
