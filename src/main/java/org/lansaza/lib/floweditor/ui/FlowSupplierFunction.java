/*
 * Zero-argument Kotlin function that pairs a click callback with one FlowAction. Invoking it calls
 * FlowEditorUIKt.onTaskSelected for that action, so the caller passes neither value itself.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowSupplierFunction implements Function0 {
   public final Function1 onClick;
   public final FlowAction flow;

   public FlowSupplierFunction(Function1 onClick, FlowAction flow) {
      this.onClick = onClick;
      this.flow = flow;
   }

   @Override
   public final Object invoke() {
      return FlowEditorUIKt.onTaskSelected(this.onClick, this.flow);
   }
}
