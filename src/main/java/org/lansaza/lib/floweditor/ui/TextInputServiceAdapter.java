/*
 * VisualTransformation for Compose text fields. Its filter builds the displayed text by passing
 * the stored FormulaParser, Theme and w0_2 value, followed by the incoming AnnotatedString, to
 * FormulaSyncEffect.createTransformedText.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import org.lansaza.lib.parser.FormulaParser;
import org.lansaza.lib.theme.Theme;

public final class TextInputServiceAdapter implements VisualTransformation {
   public final FormulaParser parser;
   public final Theme theme;
   public final androidx.compose.ui.text.input.w0_2 transformation;

   public TextInputServiceAdapter(FormulaParser parser, Theme theme, androidx.compose.ui.text.input.w0_2 transformation) {
      this.parser = parser;
      this.theme = theme;
      this.transformation = transformation;
   }

   @Override
   public final TransformedText filter(AnnotatedString text) {
      // Compose text fields call filter with the current text and use the returned
      // TransformedText's offset mapping to place the cursor and selection.
      return FormulaSyncEffect.createTransformedText(this.parser, this.theme, this.transformation, text);
   }
}
