/*
 * Zero-argument Kotlin function that passes the a0_2 value and the FlowParamEntry captured at
 * construction to FlowEditorUITaskParamsKt.openDocumentPicker. It returns that call's result
 * whenever it is invoked.
 */
package org.lansaza.lib.floweditor.ui;

import flowparams.FlowParamEntry;

import kotlin.jvm.functions.Function0;

public final class ScopeProviderFunction implements Function0 {
   public final androidx.activity.compose.a0_2 activity;
   public final FlowParamEntry viewModel;

   public ScopeProviderFunction(androidx.activity.compose.a0_2 activity, FlowParamEntry viewModel) {
      this.activity = activity;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      return FlowEditorUITaskParamsKt.openDocumentPicker(this.activity, this.viewModel);
   }
}
