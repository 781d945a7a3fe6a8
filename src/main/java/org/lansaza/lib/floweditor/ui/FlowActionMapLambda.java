/*
 * Stateless one-argument function that casts its input to RenderFlowAction and returns
 * FlowEditorUIKt.actionKey of it.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.actions.RenderFlowAction;

public final class FlowActionMapLambda implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return FlowEditorUIKt.actionKey((RenderFlowAction) o);
    }
}
