/*
 * Two-argument composable lambda that stores a FlowAction and an int index. On each invocation it
 * passes both, with the Composer and changed Integer, to FlowEditorUIKt.renderFlowTaskPreview.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowIndexFunction implements Function2 {
   public final FlowAction flow;
   public final int index;

   public FlowIndexFunction(FlowAction flow, int index) {
      this.flow = flow;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.renderFlowTaskPreview(this.flow, this.index, (Composer) composer, (Integer) changed);
   }
}
