/*
 * One-argument callback that casts its input to String and forwards it, after the stored callback,
 * to FlowEditorUIKt.FlowEditorStringRoute.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class TextCallbackFunction implements Function1 {
   public final Function1 callback;

   public TextCallbackFunction(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object text) {
      return FlowEditorUIKt.FlowEditorStringRoute(this.callback, (String) text);
   }
}
