/*
 * Three-argument callback that takes a String id, a FlowAction and a RenderFlowStatus. It reports
 * them to PlayFlowCoroutine.onActionStatus, together with the FlowEditorViewModel captured at
 * construction.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function3;

import org.lansaza.lib.render.flows.FlowAction;
import org.lansaza.lib.render.flows.RenderFlowStatus;

public final class RenderFlowStatusFunction implements Function3 {
   public final FlowEditorViewModel holder;

   public RenderFlowStatusFunction(FlowEditorViewModel holder) {
      this.holder = holder;
   }

   @Override
   public final Object invoke(Object id, Object action, Object status) {
      return PlayFlowCoroutine.onActionStatus(this.holder, (String) id, (FlowAction) action, (RenderFlowStatus) status);
   }
}
