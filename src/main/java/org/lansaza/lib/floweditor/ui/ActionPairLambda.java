/*
 * Binds two render flow actions and a status map into a two-argument Kotlin function. Each invoke
 * casts its arguments to Composer and Integer and passes all five values to
 * FlowEditorUIKt.PlayStateContent, returning that call's result.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowstatus.FlowStatusMap;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.actions.RenderFlowAction;

public final class ActionPairLambda implements Function2 {
    public final RenderFlowAction action;
    public final RenderFlowAction otherAction;
    public final FlowStatusMap statusMap;

    public ActionPairLambda(RenderFlowAction action, RenderFlowAction otherAction, FlowStatusMap statusMap) {
        this.action = action;
        this.otherAction = otherAction;
        this.statusMap = statusMap;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        // A non-null argument of any other type fails here with ClassCastException before the
        // target is reached.
        return FlowEditorUIKt.PlayStateContent(this.action, this.otherAction, this.statusMap, (Composer) composer, ((Integer) changed));
    }
}
