/*
 * Zero-argument Kotlin function that forwards the selection callback and the Map.Entry it stores
 * to FlowEditorUIKt.dispatchFlowEntry. The caller can then trigger the dispatch for that one entry
 * without holding either value.
 */
package org.lansaza.lib.floweditor.ui;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EntrySupplierFunction implements Function0 {
   public final Function1 onSelect;
   public final Map.Entry entry;

   public EntrySupplierFunction(Function1 onSelect, Map.Entry entry) {
      this.onSelect = onSelect;
      this.entry = entry;
   }

   @Override
   public final Object invoke() {
      return FlowEditorUIKt.dispatchFlowEntry(this.onSelect, this.entry);
   }
}
