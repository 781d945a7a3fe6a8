/*
 * Two-argument composable lambda that forwards the int fixed at construction, the Composer and the
 * changed Integer to FlowEditorUIKt.previewFlowEditorPlaceholder.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntComposableFunction implements Function2 {
   public final int value;

   public IntComposableFunction(int value) {
      this.value = value;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.previewFlowEditorPlaceholder(this.value, (Composer) composer, (Integer) changed);
   }
}
