/*
 * Two-argument composable lambda that binds an editor state and a change callback at construction.
 * Each time it is invoked, it forwards both with the Composer and changed Integer to
 * FlowEditorUIKt.renderFlowEditorState.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateChangeFunction implements Function2 {
   public final FlowEditorState state;
   public final Function1 onChange;

   public StateChangeFunction(FlowEditorState state, Function1 onChange) {
      this.state = state;
      this.onChange = onChange;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // A non-Composer first argument or a non-Integer second argument throws ClassCastException
      // here.
      return FlowEditorUIKt.renderFlowEditorState(this.state, this.onChange, (Composer) composer, (Integer) changed);
   }
}
