/*
 * Maps a FlowEditorEvent to FlowEditorHelpers.eventEntry's result; a non-event argument throws
 * ClassCastException.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ParserNodeFunction implements Function1 {
   @Override
   public final Object invoke(Object event) {
      return FlowEditorHelpers.eventEntry((FlowEditorEvent) event);
   }
}
