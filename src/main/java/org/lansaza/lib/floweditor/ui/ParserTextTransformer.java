/*
 * Compose VisualTransformation that changes how text is displayed, not the stored value. Filtering
 * is delegated entirely to FlowEditorUITaskParamsKt.filterFormulaText with the captured parser and
 * theme.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import org.lansaza.lib.parser.Parser;
import org.lansaza.lib.theme.Theme;

public final class ParserTextTransformer implements VisualTransformation {
    public final Parser parser;
    public final Theme theme;

    public ParserTextTransformer(Parser parser, Theme theme) {
        this.parser = parser;
        this.theme = theme;
    }

    @Override
    public final TransformedText filter(AnnotatedString text) {
        // The returned TransformedText, offset mapping included, comes wholly from this call.
        return FlowEditorUITaskParamsKt.filterFormulaText(this.parser, this.theme, text);
    }
}
