/*
 * Maps a String to FlowEditorHelpers.normalizeLabel's result; a non-String argument throws
 * ClassCastException.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class StringLookupFunction implements Function1 {
   @Override
   public final Object invoke(Object value) {
      return FlowEditorHelpers.normalizeLabel((String) value);
   }
}
