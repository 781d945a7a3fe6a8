/*
 * Three-argument composable lambda that binds a FlowStatusMap and a RenderFlow at construction. On
 * each invocation it passes them, followed by the g0_2 scope, Composer and changed Integer, to
 * FlowEditorUIKt.FlowEditorFlowRoute.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowstatus.FlowStatusMap;

import org.lansaza.lib.render.flows.RenderFlow;

import kotlin.jvm.functions.Function3;

public final class RenderFlowComposableFunction implements Function3 {
   public final FlowStatusMap state;
   public final RenderFlow flow;

   public RenderFlowComposableFunction(FlowStatusMap state, RenderFlow flow) {
      this.state = state;
      this.flow = flow;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // A scope that is not a g0_2 fails the cast here with ClassCastException.
      return FlowEditorUIKt.FlowEditorFlowRoute(this.state, this.flow, (androidx.compose.foundation.layout.g0_2) scope, (Composer) composer, (Integer) changed);
   }
}
