/*
 * Stateless three-argument composable lambda that casts its scope to dk and forwards it, the
 * Composer and the changed Integer to FlowEditorHelpers.renderIconButton.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.material.dk;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ButtonFunction implements Function3 {
   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      return FlowEditorHelpers.renderIconButton((dk) scope, (Composer) composer, (Integer) changed);
   }
}
