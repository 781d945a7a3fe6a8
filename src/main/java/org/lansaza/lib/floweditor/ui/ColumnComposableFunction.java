/*
 * Stateless two-argument composable lambda that hands its Composer and changed Integer straight to
 * FlowEditorHelpers.renderDivider.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ColumnComposableFunction implements Function2 {
   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorHelpers.renderDivider((Composer) composer, (Integer) changed);
   }
}
