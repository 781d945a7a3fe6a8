/*
 * Maps a FlowEditorEvent to FlowEditorUIKt.handleUiEvent's result; a non-event argument throws
 * ClassCastException.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ParserValueFunction implements Function1 {
   @Override
   public final Object invoke(Object event) {
      return FlowEditorUIKt.handleUiEvent((FlowEditorEvent) event);
   }
}
