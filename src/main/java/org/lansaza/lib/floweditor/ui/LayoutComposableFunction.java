/*
 * Three-argument composable lambda that keeps five values from construction: an enabled flag, a
 * d0_2 modifier, a FlowAction, a second d0_2 modifier and a label string. It forwards them in that
 * order to FlowEditorUIKt.flowEditorPanel. The g0_2 scope, Composer and changed Integer it
 * receives come after them.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

import org.lansaza.lib.render.flows.FlowAction;

public final class LayoutComposableFunction implements Function3 {
   public final boolean enabled;
   public final androidx.compose.ui.d0_2 modifier;
   public final FlowAction flow;
   public final androidx.compose.ui.d0_2 trailingModifier;
   public final String label;

   public LayoutComposableFunction(boolean enabled, androidx.compose.ui.d0_2 modifier, FlowAction flow, androidx.compose.ui.d0_2 trailingModifier, String label) {
      this.enabled = enabled;
      this.modifier = modifier;
      this.flow = flow;
      this.trailingModifier = trailingModifier;
      this.label = label;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // The modifier and trailingModifier share a type, so swapping them would compile silently.
      // Keep modifier before flow and trailingModifier after it, as in the constructor.
      return FlowEditorUIKt.flowEditorPanel(this.enabled, this.modifier, this.flow, this.trailingModifier, this.label, (androidx.compose.foundation.layout.g0_2) scope, (Composer) composer, (Integer) changed);
   }
}
