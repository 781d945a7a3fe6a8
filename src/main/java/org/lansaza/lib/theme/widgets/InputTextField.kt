/*
 * Provides a themed text input with an optional label, a hint, a preview line and an error line,
 * plus design-time previews of each variant. The String overload wraps the TextFieldValue
 * overload. It keeps cursor and composition state in remembered state and passes only real text
 * changes back to the caller. The TextFieldValue overload draws a BasicTextField whose decoration
 * box puts the label above the field and lays the hint over it while the field is blank. Under the
 * field, a shaded strip holds the preview and the error. The visual transformation is passed
 * straight through, so callers can colour the text, as the formula preview does.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.parser.ParsedTokenType
import org.lansaza.lib.parser.ParserError
import org.lansaza.lib.parser.ParsedExpression
import org.lansaza.lib.theme.KustomTheme
import syntax.highlight

/**
 * The caller owns the text, while this overload owns selection and composition. On each
 * recomposition the remembered TextFieldValue is reused, but its text is replaced by the caller's
 * current string.
 */
@Composable
fun InputTextField(
    value: String,
    modifier: Modifier = Modifier,
    monospace: Boolean = true,
    label: String? = null,
    hint: String? = null,
    error: String? = null,
    preview: String? = null,
    enabled: Boolean = true,
    maxLines: Int = 1,
    previewMaxLines: Int = 3,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (String) -> Unit,
) {
  // Keeps selection and composition between recompositions while callers only deal with the text
  var textFieldValueState by remember { mutableStateOf(TextFieldValue(text = value)) }
  // The caller's string always wins. If the caller ignores an edit and keeps passing the old
  // string, the field goes on showing the old text and the attempted edit does not stick.
  val textFieldValue = textFieldValueState.copy(text = value)
  // This is keyed on value, so it resets whenever the caller passes a new string. It records the
  // last text reported, so that changes to selection or composition alone are filtered out.
  var lastTextValue by remember(value) { mutableStateOf(value) }
  InputTextField(
    value = textFieldValue,
    modifier = modifier,
    monospace = monospace,
    label = label,
    hint = hint,
    error = error,
    preview = preview,
    enabled = enabled,
    maxLines = maxLines,
    previewMaxLines = previewMaxLines,
    visualTransformation = visualTransformation,
    onValueChange = { newTextFieldValueState ->
      textFieldValueState = newTextFieldValueState
      val stringChangedSinceLastInvocation = lastTextValue != newTextFieldValueState.text
      lastTextValue = newTextFieldValueState.text
      if (stringChangedSinceLastInvocation) {
        // This fires only when the text differs from the previous invocation. For example, moving
        // the cursor inside "abc" yields the same text and no callback, while typing "d" yields
        // "abcd" and one callback.
        onValueChange(newTextFieldValueState.text)
      }
    },
  )
}

/**
 * Every change from BasicTextField is forwarded, including selection-only changes, so callers of
 * this overload must store the whole TextFieldValue themselves.
 */
@Composable
fun InputTextField(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    monospace: Boolean = true,
    label: String? = null,
    hint: String? = null,
    error: String? = null,
    preview: String? = null,
    enabled: Boolean = true,
    maxLines: Int = 1,
    previewMaxLines: Int = 3,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (TextFieldValue) -> Unit,
) {
  // The outer box has zero padding so the inner field and the preview strip set their own padding,
  // and the strip's background reaches the box edges.
  BoxedBox(
    modifier = modifier.fillMaxWidth(),
    paddingHorizontal = 0.dp,
    paddingVertical = 0.dp,
  ) {
    Column {
      // The keyboard is set to ASCII, with autocorrect and capitalization off and a Done action.
      // The field becomes single-line only when maxLines is 1. When disabled, the text is drawn in
      // the label colour instead of the body colour.
      BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = KustomTheme.spacing.paddingHorizontal, vertical = 12.dp),
        enabled = enabled,
        keyboardOptions = KeyboardOptions(
          capitalization = KeyboardCapitalization.None,
          autoCorrect = false,
          keyboardType = KeyboardType.Ascii,
          imeAction = ImeAction.Done,
        ),
        cursorBrush = SolidColor(KustomTheme.colors.primary),
        textStyle = (if (monospace) KustomTheme.typography.bodyMono else KustomTheme.typography.body)
          .copy(color = if (enabled) KustomTheme.colors.textBody else KustomTheme.colors.textLabel),
        singleLine = maxLines == 1,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        decorationBox = { innerTextField ->
          Column {
            // A null or blank label omits the label row entirely rather than leaving an empty
            // line.
            if (!label.isNullOrBlank()) {
              Text(
                text = label,
                color = KustomTheme.colors.textLabel,
                style = if (monospace) KustomTheme.typography.labelMono else KustomTheme.typography.label,
              )
            }
            // The Box stacks the hint on top of the inner field, so both start at the same origin.
            Box {
              innerTextField()
              // Hint is only visible while the field is blank
              if (value.text.isBlank()) {
                // The blank check uses the untransformed value.text, so a visual transformation
                // cannot hide the hint. A null hint renders an empty Text.
                Text(
                  text = hint ?: "",
                  color = KustomTheme.colors.textHint,
                  style = if (monospace) KustomTheme.typography.bodyMono else KustomTheme.typography.body,
                )
              }
            }
          }
        },
      )
      // The strip is drawn only when at least one of preview or error is non-blank. When both are
      // blank, nothing appears below the field.
      if (!preview.isNullOrBlank() || !error.isNullOrBlank()) {
        Box(
          modifier = Modifier
            .fillMaxWidth()
            .background(KustomTheme.colors.previewBackground)
            .padding(
              horizontal = KustomTheme.spacing.paddingHorizontal,
              vertical = KustomTheme.spacing.paddingVertical,
            ),
        ) {
          // When both lines are shown they are 4dp apart. Each is capped at previewMaxLines and
          // ends with an ellipsis beyond that.
          Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (!preview.isNullOrBlank()) {
              Text(
                text = preview,
                color = KustomTheme.colors.textLabel,
                overflow = TextOverflow.Ellipsis,
                maxLines = previewMaxLines,
                style = if (monospace) KustomTheme.typography.labelMono else KustomTheme.typography.label,
              )
            }
            // The error uses the same style as the preview and differs only in taking the error
            // colour.
            if (!error.isNullOrBlank()) {
              Text(
                text = error,
                color = KustomTheme.colors.error,
                overflow = TextOverflow.Ellipsis,
                maxLines = previewMaxLines,
                style = if (monospace) KustomTheme.typography.labelMono else KustomTheme.typography.label,
              )
            }
          }
        }
      }
    }
  }
}

/**
 * OffsetMapping.Identity is valid here because the styled string has the same length as the value.
 * "H" + "ello " + "W" + "orld" is 1 + 5 + 1 + 4 = 11 characters, matching "Hello World".
 */
@Composable
@Preview(showBackground = false)
fun InputTextFieldAnnotatedPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "Hello World",
      label = "This is a label",
      visualTransformation = VisualTransformation {
        TransformedText(
          buildAnnotatedString {
            withStyle(SpanStyle(color = Color.Red)) {
              append("H")
            }
            append("ello ")
            withStyle(SpanStyle(color = Color.Blue, fontWeight = FontWeight.Bold)) {
              append("W")
            }
            append("orld")
          },
          OffsetMapping.Identity
        )
      },
      onValueChange = {},
    )
  }
}

/**
 * This shows the proportional typeface with the disabled text colour.
 */
@Composable
@Preview(showBackground = false)
fun InputTextFieldDisabledPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "Test no monospace disabled",
      monospace = false,
      enabled = false,
      onValueChange = {},
    )
  }
}

@Composable
@Preview(showBackground = false)
fun InputTextFieldErrorPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "Normal text",
      label = "This is a label",
      error = "This is an error",
      onValueChange = {},
    )
  }
}

/**
 * An empty value makes the hint visible under the label.
 */
@Composable
@Preview(showBackground = false)
fun InputTextFieldHintPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "",
      label = "This is a label",
      hint = "This is an hint",
      onValueChange = {},
    )
  }
}

@Composable
@Preview(showBackground = false)
fun InputTextFieldPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "A test text",
      label = "This is a label",
      onValueChange = {},
    )
  }
}

/**
 * A preview without an error, so the strip holds only the preview line.
 */
@Composable
@Preview(showBackground = false)
fun InputTextFieldPreviewPreview() {
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = "Test no monospace",
      monospace = false,
      label = "This is a label",
      preview = "This is a preview",
      onValueChange = {},
    )
  }
}

/**
 * The expression is built by hand with one error and a token list rather than by parsing. The
 * label shows the evaluated string and the preview repeats the source text.
 */
@Composable
@Preview(showBackground = false)
fun FormulaTextFieldPreview() {
  val formula = ParsedExpression.builder("date \$df(hh:mm, \"quoted\")\$", "date 01:03")
    .addError(ParserError("df", RuntimeException("Ciao")))
    .addToken(ParsedTokenType.PLAIN, "date")
    .addToken(ParsedTokenType.DELIMITER_OPEN, "\$")
    .addToken(ParsedTokenType.FUNCTION, "df")
    .addToken(ParsedTokenType.BRACKET_OPEN, "(")
    .addToken(ParsedTokenType.LITERAL, "hh:mm")
    .addToken(ParsedTokenType.PUNCTUATION, ",")
    .addToken(ParsedTokenType.LITERAL, "\"quoted\"")
    .addToken(ParsedTokenType.BRACKET_CLOSE, ")")
    .addToken(ParsedTokenType.DELIMITER_CLOSE, "\$")
    .build()
  val theme = KustomTheme.colors.formulaTheme
  Box(modifier = Modifier.padding(16.dp)) {
    InputTextField(
      value = formula.text,
      label = formula.evaluated,
      hint = "The hint",
      error = "This is an error",
      preview = formula.text,
      visualTransformation = VisualTransformation {
        // Identity mapping passes cursor offsets through unchanged, so the highlighted string must
        // keep the same length as formula.text.
        TransformedText(highlight(formula, theme), OffsetMapping.Identity)
      },
      onValueChange = {},
    )
  }
}
