/*
 * Stateless two-argument composable lambda that hands its Composer and changed Integer straight to
 * FlowEditorHelpers.renderSpacer.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class RowComposableFunction implements Function2 {
   @Override
   public final Object invoke(Object composer, Object changed) {
      return FlowEditorHelpers.renderSpacer((Composer) composer, (Integer) changed);
   }
}
