/*
 * VisualTransformation built from an ExpressionParser and a KomponentStyle. Each filter call
 * passes both, with the incoming AnnotatedString, to
 * InputTextField.formulaTransformation$lambda$1. That method's TransformedText is returned as the
 * displayed form of the text.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.theme.KomponentStyle;

public final class SearchTextFieldFactory implements VisualTransformation {
    public final ExpressionParser parser;
    public final KomponentStyle style;

    public SearchTextFieldFactory(ExpressionParser parser, KomponentStyle style) {
        this.parser = parser;
        this.style = style;
    }

    @Override // androidx.compose.ui.text.input.VisualTransformation
    public final TransformedText filter(AnnotatedString text) {
        return InputTextField.formulaTransformation$lambda$1(this.parser, this.style, text);
    }
}
