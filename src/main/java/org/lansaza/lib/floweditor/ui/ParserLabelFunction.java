/*
 * Maps a FlowEditorEvent to FlowEditorHelpers.eventKey's result; a non-event argument throws
 * ClassCastException.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ParserLabelFunction implements Function1 {
   @Override
   public final Object invoke(Object event) {
      return FlowEditorHelpers.eventKey((FlowEditorEvent) event);
   }
}
