/*
 * Zero-argument Kotlin function that passes the callback it stores to FlowEditorUIKt.buttonBridge
 * each time it is invoked.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SupplierFunction implements Function0 {
   public final Function1 callback;

   public SupplierFunction(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      return FlowEditorUIKt.buttonBridge(this.callback);
   }
}
