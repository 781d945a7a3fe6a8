/*
 * Two-argument composable lambda that holds a List reference from construction. It passes that
 * List, with the Composer and changed Integer, to FlowEditorUIKt.previewGlobalDialogContent.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ItemsComposableFunction implements Function2 {
   public final List items;

   public ItemsComposableFunction(List items) {
      this.items = items;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.previewGlobalDialogContent(this.items, (Composer) composer, (Integer) changed);
   }
}
