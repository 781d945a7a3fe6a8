/*
 * One-argument Kotlin function that receives a FlowParamBinding and returns
 * FlowEditorUIKt.flowTaskLabel's result. The Context and FlowAction stored at construction go in
 * front of the binding in that call.
 */
package org.lansaza.lib.floweditor.ui;

import android.content.Context;

import flowparams.FlowParamBinding;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.FlowAction;

public final class RenderFlowFunction implements Function1 {
   public final Context context;
   public final FlowAction flow;

   public RenderFlowFunction(Context context, FlowAction flow) {
      this.context = context;
      this.flow = flow;
   }

   @Override
   public final Object invoke(Object binding) {
      return FlowEditorUIKt.flowTaskLabel(this.context, this.flow, (FlowParamBinding) binding);
   }
}
