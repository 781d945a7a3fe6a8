/*
 * Two-argument composable lambda that forwards the int fixed at construction, the Composer and the
 * changed Integer to FlowEditorUIKt.generalSettingsBridge.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ResIdFunction implements Function2 {
   public final int resId;

   public ResIdFunction(int resId) {
      this.resId = resId;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.generalSettingsBridge(this.resId, (Composer) composer, (Integer) changed);
   }
}
