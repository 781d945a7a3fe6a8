/*
 * Three-argument composable lambda that passes the editor state and click handler captured at
 * construction to FlowEditorUIKt.flowEditorPadded. The s6_2 scope, Composer and changed Integer it
 * receives follow them.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class BoxComposableFunction implements Function3 {
   public final FlowEditorState state;
   public final Function1 onClick;

   public BoxComposableFunction(FlowEditorState state, Function1 onClick) {
      this.state = state;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // Each untyped argument is cast here, so a scope that is not s6_2 or a non-Integer changed
      // value fails with ClassCastException.
      return FlowEditorUIKt.flowEditorPadded(this.state, this.onClick, (s6_2) scope, (Composer) composer, (Integer) changed);
   }
}
