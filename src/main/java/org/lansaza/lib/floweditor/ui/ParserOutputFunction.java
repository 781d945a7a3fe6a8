/*
 * Passes each FlowEditorEvent it receives to FlowEditorUIKt.dispatchFlowUIEvent and returns that
 * call's result unchanged.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ParserOutputFunction implements Function1 {
   @Override
   public final Object invoke(Object event) {
      return FlowEditorUIKt.dispatchFlowUIEvent((FlowEditorEvent) event);
   }
}
