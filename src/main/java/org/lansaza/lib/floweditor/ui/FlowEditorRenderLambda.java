/*
 * Binds a view model into a four-argument function that casts tag, action, value and message and
 * passes them, view model first, to FlowEditorViewModel.PlayFlowCoroutine.onActionProgress.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function4;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowEditorRenderLambda implements Function4 {
    public final FlowEditorViewModel viewModel;

    public FlowEditorRenderLambda(FlowEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object tag, Object action, Object value, Object message) {

        // Null arguments pass these casts unchanged.
        return FlowEditorViewModel.PlayFlowCoroutine.onActionProgress(this.viewModel, (String) tag, (FlowAction) action, (Integer) value, (String) message);
    }
}
