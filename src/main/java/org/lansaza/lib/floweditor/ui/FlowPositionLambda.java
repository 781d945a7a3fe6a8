/*
 * Fixes a render flow, a status map, a callback and an int, and forwards them plus cast composer
 * and change arguments to FlowEditorUIKt.renderPlayStateSheet.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowstatus.FlowStatusMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlow;

public final class FlowPositionLambda implements Function2 {
    public final RenderFlow flow;
    public final FlowStatusMap statusMap;
    public final Function1 callback;
    /**
     * Set at construction and never altered, unlike the change argument, which can differ between
     * invokes.
     */
    public final int flags;

    public FlowPositionLambda(RenderFlow flow, FlowStatusMap statusMap, Function1 callback, int flags) {
        this.flow = flow;
        this.statusMap = statusMap;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.renderPlayStateSheet(this.flow, this.statusMap, this.callback, this.flags, (Composer) composer, ((Integer) changed));
    }
}
