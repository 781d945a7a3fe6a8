/*
 * One-argument callback that casts its input to String and forwards it, after the stored callback,
 * to FlowEditorUITaskParamsKt.emitValueChange.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class StringCallbackFunction implements Function1 {
   public final Function1 callback;

   public StringCallbackFunction(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      return FlowEditorUITaskParamsKt.emitValueChange(this.callback, (String) value);
   }
}
