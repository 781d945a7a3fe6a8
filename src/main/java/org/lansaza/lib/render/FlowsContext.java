package org.lansaza.lib.render;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.render.flows.RenderFlow;

/**
 * Access to a context's render flows and flow variables, and triggering a flow by id with global
 * values.
 */
public interface FlowsContext {
    // Applies Kotlin default arguments: bit 2 of the mask means the map was omitted
    static void trigger$default(FlowsContext flowsContext, String s, Map map, int i, Object object) {
        // A non-null last argument marks a super call, which cannot take default arguments.
        if(object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trigger");
        }
        if((i & 2) != 0) {
            // An omitted map becomes an empty map.
            map = MapsKt.z();
        }
        flowsContext.trigger(s, map);
    }

    @NotNull
    RenderFlow[] getFlows();

    void addFlow(@NotNull RenderFlow enabledFlow);

    @NotNull
    RenderFlow getCurrentFlow();

    boolean isFlowEnabled(@NotNull String flowId);

    @Nullable
    RenderFlow getFlow(@NotNull String flowId);

    boolean hasFlow(@NotNull String flowId);

    @NotNull
    Map<String, String> getFlowVariables();

    void trigger(@NotNull String flowId, @NotNull Map<String, ? extends Object> globals);

    final class DefaultImpls {
        public static void trigger(FlowsContext flowsContext, String s, Map map, int i, Object object) {
            FlowsContext.trigger$default(flowsContext, s, map, i, object);
        }
    }
}
