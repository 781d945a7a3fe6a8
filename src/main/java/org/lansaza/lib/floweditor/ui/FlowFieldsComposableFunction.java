/*
 * Two-argument composable lambda that freezes seven values at construction. These are a
 * FlowAction, an enabled flag, a change callback, two d0_2 modifiers and a minimum and maximum
 * line count. It forwards all seven, followed by the Composer and changed Integer, to
 * FlowEditorUIKt.flowEditorOptions.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.FlowAction;

public final class FlowFieldsComposableFunction implements Function2 {
   public final FlowAction flow;
   public final boolean enabled;
   public final Function1 onChange;
   public final androidx.compose.ui.d0_2 modifier;
   public final androidx.compose.ui.d0_2 trailingModifier;
   public final int minLines;
   public final int maxLines;

   public FlowFieldsComposableFunction(FlowAction flow, boolean enabled, Function1 onChange, androidx.compose.ui.d0_2 modifier, androidx.compose.ui.d0_2 trailingModifier, int minLines, int maxLines) {
      this.flow = flow;
      this.enabled = enabled;
      this.onChange = onChange;
      this.modifier = modifier;
      this.trailingModifier = trailingModifier;
      this.minLines = minLines;
      this.maxLines = maxLines;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The two modifiers share a type, as do minLines and maxLines. Swapping either pair would
      // still compile but change the call, so the argument order must match the constructor order.
      return FlowEditorUIKt.flowEditorOptions(this.flow, this.enabled, this.onChange, this.modifier, this.trailingModifier, this.minLines, this.maxLines, (Composer) composer, (Integer) changed);
   }
}
