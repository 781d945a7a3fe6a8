/*
 * Two-argument composable lambda that keeps an editor state, a selection callback and an int index
 * from construction. It hands them, followed by the Composer and changed Integer, to
 * FlowEditorUIKt.flowEditorContentEntry on every invocation.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IndexedComposableFunction implements Function2 {
   public final FlowEditorState state;
   public final Function1 onSelect;
   public final int index;

   public IndexedComposableFunction(FlowEditorState state, Function1 onSelect, int index) {
      this.state = state;
      this.onSelect = onSelect;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.flowEditorContentEntry(this.state, this.onSelect, this.index, (Composer) composer, (Integer) changed);
   }
}
