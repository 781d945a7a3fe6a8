/*
 * Two-argument composable lambda that forwards the int fixed at construction, the Composer and the
 * changed Integer to FlowEditorUIKt.previewNoTriggerHome.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IndexFunction implements Function2 {
   public final int index;

   public IndexFunction(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.previewNoTriggerHome(this.index, (Composer) composer, (Integer) changed);
   }
}
