/*
 * Two-argument composable lambda that freezes a title string, a d0_2 modifier, a three-argument
 * content lambda and a minimum and maximum line count. On each invocation it forwards them, with
 * the Composer and changed Integer, to FlowEditorUIKt.renderTitledBox.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextComposableFunction implements Function2 {
   public final String text;
   public final androidx.compose.ui.d0_2 modifier;
   public final Function3 content;
   public final int minLines;
   public final int maxLines;

   public TextComposableFunction(String text, androidx.compose.ui.d0_2 modifier, Function3 content, int minLines, int maxLines) {
      this.text = text;
      this.modifier = modifier;
      this.content = content;
      this.minLines = minLines;
      this.maxLines = maxLines;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // minLines and maxLines are both ints, so swapping them would compile but pass the bounds
      // reversed. Keep the constructor order here.
      return FlowEditorUIKt.renderTitledBox(this.text, this.modifier, this.content, this.minLines, this.maxLines, (Composer) composer, (Integer) changed);
   }
}
