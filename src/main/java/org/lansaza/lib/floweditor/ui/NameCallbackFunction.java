/*
 * One-argument callback that casts the text it receives to String. It passes that String, after
 * the stored callback and DialogState, to FlowEditorUIKt.onFieldTextChanged.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class NameCallbackFunction implements Function1 {
   public final Function1 callback;
   public final DialogState entry;

   public NameCallbackFunction(Function1 callback, DialogState entry) {
      this.callback = callback;
      this.entry = entry;
   }

   @Override
   public final Object invoke(Object text) {
      return FlowEditorUIKt.onFieldTextChanged(this.callback, this.entry, (String) text);
   }
}
