/*
 * Two-argument composable lambda that forwards the int fixed at construction, the Composer and the
 * changed Integer to FlowEditorUIKt.previewDefault.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IndexStateFunction implements Function2 {
   public final int index;

   public IndexStateFunction(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.previewDefault(this.index, (Composer) composer, (Integer) changed);
   }
}
