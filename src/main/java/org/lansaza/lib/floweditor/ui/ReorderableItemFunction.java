/*
 * One-argument lambda over a c1_2 scope. It hands that scope to FlowEditorUIKt.addTaskListItemsFor
 * after three values captured at construction: the editor state, the move callback and the t_2
 * reorder state.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ReorderableItemFunction implements Function1 {
   public final FlowEditorState state;
   public final Function1 onMove;
   public final sh.calvin.reorderable.t_2 reorderState;

   public ReorderableItemFunction(FlowEditorState state, Function1 onMove, sh.calvin.reorderable.t_2 reorderState) {
      this.state = state;
      this.onMove = onMove;
      this.reorderState = reorderState;
   }

   @Override
   public final Object invoke(Object scope) {
      // The scope must be a c1_2, or the cast throws ClassCastException before any items are
      // added.
      return FlowEditorUIKt.addTaskListItemsFor(this.state, this.onMove, this.reorderState, (androidx.compose.foundation.lazy.c1_2) scope);
   }
}
