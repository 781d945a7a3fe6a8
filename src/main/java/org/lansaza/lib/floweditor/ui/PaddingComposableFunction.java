/*
 * Three-argument composable lambda that passes the editor state and click handler captured at
 * construction to FlowEditorUIKt.FlowActionSheet. The r0_2 scope, Composer and changed Integer it
 * receives follow them.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PaddingComposableFunction implements Function3 {
   public final FlowEditorState state;
   public final Function1 onClick;

   public PaddingComposableFunction(FlowEditorState state, Function1 onClick) {
      this.state = state;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // The scope must be an r0_2 and changed an Integer, or the casts throw ClassCastException
      // before FlowActionSheet runs.
      return FlowEditorUIKt.FlowActionSheet(this.state, this.onClick, (androidx.compose.foundation.layout.r0_2) scope, (Composer) composer, (Integer) changed);
   }
}
