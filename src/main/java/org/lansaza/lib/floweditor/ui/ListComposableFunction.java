/*
 * Two-argument composable lambda that captures a FlowParamEntry, a FlowParamHeader, a selection
 * callback and an int index. On each invocation it forwards them with the Composer and changed
 * Integer to FlowEditorUITaskParamsKt.recomposeDocumentFile.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowparams.FlowParamEntry;
import flowparams.FlowParamHeader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListComposableFunction implements Function2 {
   public final FlowParamEntry state;
   public final FlowParamHeader header;
   public final Function1 onSelect;
   public final int index;

   public ListComposableFunction(FlowParamEntry state, FlowParamHeader header, Function1 onSelect, int index) {
      this.state = state;
      this.header = header;
      this.onSelect = onSelect;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The index is a primitive copied at construction, so later changes to the caller's own
      // counter never reach this call.
      return FlowEditorUITaskParamsKt.recomposeDocumentFile(this.state, this.header, this.onSelect, this.index, (Composer) composer, (Integer) changed);
   }
}
