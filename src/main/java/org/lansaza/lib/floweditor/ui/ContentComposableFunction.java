/*
 * Two-argument composable lambda that binds an editor state, a selection callback and an int index
 * at construction. Each time it is invoked, it passes them with the Composer and changed Integer
 * to FlowEditorUIKt.generalSettingsRecompose.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentComposableFunction implements Function2 {
   public final FlowEditorState state;
   public final Function1 onSelect;
   public final int index;

   public ContentComposableFunction(FlowEditorState state, Function1 onSelect, int index) {
      this.state = state;
      this.onSelect = onSelect;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorUIKt.generalSettingsRecompose(this.state, this.onSelect, this.index, (Composer) composer, (Integer) changed);
   }
}
