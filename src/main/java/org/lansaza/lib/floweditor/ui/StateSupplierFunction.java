/*
 * Zero-argument Kotlin function that passes the click callback it stores to
 * FlowEditorUIKt.generalSettingsClick each time it is invoked.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateSupplierFunction implements Function0 {
   public final Function1 onClick;

   public StateSupplierFunction(Function1 onClick) {
      this.onClick = onClick;
   }

   @Override
   public final Object invoke() {
      return FlowEditorUIKt.generalSettingsClick(this.onClick);
   }
}
