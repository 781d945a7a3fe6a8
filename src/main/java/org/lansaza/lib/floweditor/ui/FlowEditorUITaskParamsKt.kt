/*
 * Compose widgets for editing flow task parameters. They cover a text field, an option dropdown, a
 * document-folder picker and a formula input that highlights its syntax. Each widget reads its
 * current value from a FlowParamEntry and its settings from a FlowParamSpec. Edits leave only
 * through the onValueChanged callbacks, so the caller must pass updated data back for the new
 * value to show. Only FormulaInputText keeps its own state: the cursor selection and a highlight
 * that it rebuilds after parsing in the background.
 */
package org.lansaza.lib.floweditor.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import flow.FlowParamEntry
import flow.FlowParamSpec
import formula.highlightExpression
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.KContext
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.theme.FormulaColors
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.DropDownSelector
import org.lansaza.lib.theme.widgets.HeaderBox
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.SelectButton
import resources.R

@Composable
internal fun FlowEditorUITaskParamText(
    modifier: Modifier = Modifier,
    data: FlowParamEntry<*>,
    spec: FlowParamSpec.TextSpec,
    focusRequester: FocusRequester? = null,
    onValueChanged: (String) -> Unit,
) {
    HeaderBox(
        stringResource(data.key.labelRes),
        modifier,
        remember { false },
        spec.enabled,
    ) {
        // The formula colors are read here so the remembered transformation below can be keyed on
        // them.
        val colors = KustomTheme.colors.formula
        val fieldModifier = focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier
        val fullLabel = data.label
        // The entry's value string is shown as the field label only when the spec asks for it;
        // otherwise the label is null.
        val fullHint = if (spec.isHintVisible) data.valueString else null
        val dataHint = data.hint
        val specHint = spec.hint
        // Only entries whose value is an ExpressionTemplate can be highlighted; every other value
        // type shows as plain text.
        val template = data.value as? ExpressionTemplate
        // Highlight only when the parsed template still matches the current text
        val formulaTransformation = if (template == null) {
            null
        } else if (template.expression == data.label) {
            // Keyed on template and colors, so the transformation is rebuilt only when the parsed
            // value or the theme colors change.
            remember(template, colors) {
                VisualTransformation {
                    TransformedText(highlightExpression(template, colors), OffsetMapping.Identity)
                }
            }
        } else {
            null
        }
        InputTextField(
            text = fullLabel,
            modifier = fieldModifier,
            supportingText = specHint,
            placeholder = dataHint,
            label = fullHint,
            maxLines = 10,
            visualTransformation = formulaTransformation ?: VisualTransformation.None,
            onValueChange = { onValueChanged(it) },
        )
    }
}

@Composable
internal fun FlowEditorUIOption(
    title: String,
    currentEntry: String,
    entries: Map<String, String>,
    onValueChanged: (String) -> Unit,
) {
    // The title sits at the start of the row and the weighted spacer pushes the dropdown to the
    // far end.
    Row(
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, style = KustomTheme.typography.body)
        Spacer(Modifier.fillMaxWidth().weight(1f))
        // Entries map keys to display labels; a key that is missing shows as its raw text, so with
        // entries {"a" to "Alpha"} a current value of "b" shows "b".
        val selectedLabel = entries[currentEntry] ?: currentEntry
        DropDownSelector(selectedLabel, entries) { onValueChanged(it) }
    }
}

@Composable
internal fun FlowEditorUITaskParamOption(
    data: FlowParamEntry<*>,
    spec: FlowParamSpec.OptionSpec<*>,
    onValueChanged: (String) -> Unit,
) {
    // The entries are resolved with the current Context on each composition, so localized labels
    // follow the active configuration.
    val entries = spec.getEntries(LocalContext.current)
    // The stored value string is preferred, and the entry's label is used only when that string is
    // null.
    val currentEntry = data.valueString ?: data.label
    val title = stringResource(spec.labelRes)
    FlowEditorUIOption(title, currentEntry, entries) { onValueChanged(it) }
}

@Composable
internal fun FlowEditorUITaskParamDocumentFile(
    data: FlowParamEntry<*>,
    spec: FlowParamSpec.DocumentFileSpec,
    onValueChanged: (Uri) -> Unit,
) {
    // OpenDocumentTree returns null when the user cancels, and in that case the callback is
    // skipped and the old value is kept.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) onValueChanged(uri)
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = stringResource(spec.labelRes), style = KustomTheme.typography.body)
        Spacer(Modifier.fillMaxWidth().weight(1f))
        val buttonModifier = Modifier.widthIn(min = KustomTheme.dimens.minButtonWidth)
        val notSelected = stringResource(R.string.action_not_selected)
        val currentValue = data.valueString ?: data.label
        SelectButton(currentValue, buttonModifier, placeholder = notSelected) {
            // The entry's label, parsed as a Uri, is passed as the picker's initial location.
            launcher.launch(Uri.parse(data.label))
        }
    }
}

@Composable
internal fun FormulaInputText(
    expression: String,
    colors: FormulaColors,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    supportingText: String? = null,
    maxLines: Int = 5,
    onValueChanged: (String) -> Unit,
) {
    // The remembered TextFieldValue keeps the selection and composition across recompositions.
    var textFieldValueState by remember { mutableStateOf(TextFieldValue(expression)) }
    // The text always comes from the expression parameter, so the caller stays the source of truth
    // for the content.
    val textFieldValue = textFieldValueState.copy(text = expression)
    // The last seen text resets whenever a new expression arrives, so a caller-driven change is
    // not mistaken for an edit.
    var lastTextValue by remember(expression) { mutableStateOf(expression) }
    // No highlighting is shown until the first background parse finishes.
    var visualTransformation by remember { mutableStateOf(VisualTransformation.None) }
    val context = LocalContext.current
    // One parser is built per composition and reused for every parse.
    val parser by remember { mutableStateOf(ExpressionParser(KContext.Builder(context).build())) }
    InputTextField(
        value = textFieldValue,
        modifier = modifier,
        supportingText = supportingText,
        placeholder = placeholder,
        label = label,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        onValueChange = { newTextFieldValueState: TextFieldValue ->
            textFieldValueState = newTextFieldValueState
            // Notify only when the text changed, not on selection-only updates
            val textUnchanged = lastTextValue == newTextFieldValueState.text
            lastTextValue = newTextFieldValueState.text
            if (!textUnchanged) {
                onValueChanged(newTextFieldValueState.text)
            }
        },
    )
    // Re-parse and re-highlight the formula in the background whenever the field value changes
    LaunchedEffect(textFieldValue) {
        val template = withContext(Dispatchers.IO) {
            // Parsing and then reading the template are two steps on a shared parser, and the lock
            // keeps them paired if runs overlap.
            synchronized(parser) {
                parser.parse(expression)
                parser.template
            }
        }
        // The current selection is passed so the highlight can depend on the cursor position.
        visualTransformation = VisualTransformation {
            TransformedText(
                highlightExpression(template!!, colors, textFieldValue.selection),
                OffsetMapping.Identity,
            )
        }
    }
}
