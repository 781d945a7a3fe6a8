/*
 * Binds a view model into a Function2 whose action and result arguments are cast and passed to
 * FlowEditorViewModel.PlayFlowCoroutine.onActionResult.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.Result;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowResultLambda implements Function2 {
    public final FlowEditorViewModel viewModel;

    public FlowResultLambda(FlowEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object action, Object result) {

        // The second argument must be a boxed kotlin.Result or null.
        return FlowEditorViewModel.PlayFlowCoroutine.onActionResult(this.viewModel, (FlowAction) action, (Result) result);
    }
}
