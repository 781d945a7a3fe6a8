package syntax

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import org.lansaza.lib.parser.ParsedExpression
import org.lansaza.lib.parser.ParsedTokenType
import org.lansaza.lib.theme.FormulaColors

/**
 * The formula's text colored token by token; text past the last token keeps the plain color, so the
 * result always has the same length as the text.
 */
fun highlight(expression: ParsedExpression, colors: FormulaColors): AnnotatedString = buildAnnotatedString {
    var length = 0
    for (token in expression.tokens) {
        if (length + token.text.length > expression.text.length) break
        withStyle(SpanStyle(color = colors.colorOf(token.type))) { append(token.text) }
        length += token.text.length
    }
    withStyle(SpanStyle(color = colors.text)) { append(expression.text.substring(length)) }
}

private fun FormulaColors.colorOf(type: ParsedTokenType) = when (type) {
    ParsedTokenType.FUNCTION -> function
    ParsedTokenType.LITERAL -> literal
    ParsedTokenType.DELIMITER_OPEN, ParsedTokenType.DELIMITER_CLOSE -> delimiter
    ParsedTokenType.BRACKET_OPEN, ParsedTokenType.BRACKET_CLOSE -> bracket
    ParsedTokenType.PUNCTUATION, ParsedTokenType.OPERATOR, ParsedTokenType.COMMENT -> punctuation
    ParsedTokenType.PLAIN -> text
}
