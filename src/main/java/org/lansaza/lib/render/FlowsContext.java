/*
 * Contract for a container of RenderFlow objects: listing, adding, creating, looking up and
 * removing by id, replacing from JSON data, reading titles and triggering a flow with parameters.
 * Triggering without parameters passes an empty map, either through the default triggerFlow
 * overload or through the Kotlin-style default-argument helper.
 */
package org.lansaza.lib.render;

import java.util.Map;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.render.flows.RenderFlow;

public interface FlowsContext {
    // Applies Kotlin default arguments: bit 2 of the mask means the map was omitted
    static void trigger$default(FlowsContext flowsContext, String s, Map map, int i, Object object) {
        if(object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trigger");
        }
        if((i & 2) != 0) {
            map = Collections.emptyMap();
        }
        flowsContext.triggerFlow(s, map);
    }

    @NotNull
    RenderFlow[] getFlows();

    void addFlow(@NotNull RenderFlow enabledFlow);

    @NotNull
    RenderFlow createFlow();

    @Nullable
    RenderFlow getFlow(@NotNull String flowId);

    boolean replaceFlow(@NotNull String jsonData);

    boolean removeFlow(@NotNull String flowId);

    @NotNull
    Map<String, String> getFlowTitles();

    void triggerFlow(@NotNull String flowId, @NotNull Map<String, ? extends Object> params);

    /**
     * Convenience overload for flows that need no parameters.
     */
    default void triggerFlow(@NotNull String flowId) {
        triggerFlow(flowId, Collections.emptyMap());
    }

    final class DefaultImpls {
        /**
         * Static bridge for Kotlin-style callers, forwarding unchanged to trigger$default.
         */
        public static void trigger(FlowsContext flowsContext, String s, Map map, int i, Object object) {
            FlowsContext.trigger$default(flowsContext, s, map, i, object);
        }
    }
}
