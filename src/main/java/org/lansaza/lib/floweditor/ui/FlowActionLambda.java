/*
 * Captures one FlowAction and, on each invoke, forwards it with the Composer and Integer arguments
 * to FlowEditorUIKt.flowActionContent, returning whatever that call returns.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowActionLambda implements Function2 {
    public final FlowAction action;

    public FlowActionLambda(FlowAction action) {
        this.action = action;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        return FlowEditorUIKt.flowActionContent(action, (Composer) o, (Integer) changed);
    }
}
