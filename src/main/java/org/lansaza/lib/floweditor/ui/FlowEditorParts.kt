/*
 * Stateless Compose pieces of the flow editor: the title field, a labelled dropdown, an add button
 * and the test button below the task list. Each reads the EditorUiState it is given and reports
 * input through an onEvent callback as a FlowEditorEvent; a title edit becomes FlowChanged
 * carrying a copy of the flow, and the field only shows the new text once the screen passes in the
 * updated state.
 */
package org.lansaza.lib.floweditor.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTargetDevice
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.BoxedDropdownMenu
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.tintedButtonColors
import resources.R

/** A flow can be saved once it has a title (the editor lists flows by title). */
internal val RenderFlow.canSave: Boolean
    get() = title.isNotBlank()

/**
 * The context is not used; the enum name is lowercased and its first letter capitalised, so a
 * constant named ABC_DEF would read "Abc_def".
 */
internal fun RenderFlowTargetDevice.label(context: Context): String =
    name.lowercase().replaceFirstChar { it.titlecase() }

/** The flow's title, edited in place. */
@Composable
internal fun FlowEditorUIHeader(state: EditorUiState, modifier: Modifier, onEvent: (FlowEditorEvent) -> Unit) {
    // The caller's modifier is kept, with fillMaxWidth added to it.
    FlowEditorUIGeneralSettings(state, modifier.fillMaxWidth(), onEvent)
}

@Composable
private fun FlowEditorUIGeneralSettings(
    state: EditorUiState,
    modifier: Modifier = Modifier,
    onEvent: Function1<FlowEditorEvent, Unit>
) {
    Column(modifier = modifier) {
        InputTextField(
            value = state.flow.title,
            monospace = false,
            maxLines = Int.MAX_VALUE,
            // A blank title can't be saved: the label tells why.
            label = if (state.flow.title.isBlank()) {
                stringResource(R.string.export_edit_title_validate_error)
            } else {
                stringResource(R.string.flow)
            },
            onValueChange = { text: String -> onInputChanged(onEvent, state, text) }
        )
    }
}

private fun onInputChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    state: EditorUiState,
    text: String
) {
    // Every keystroke sends the whole flow with the title replaced, including blank text, which
    // canSave then rejects.
    onEvent(FlowEditorEvent.FlowChanged(state.flow.copy(title = text)))
}

/** A labelled choice among [options] (value to label). */
@Composable
internal fun FlowEditorOption(
    label: String,
    selectedValue: String,
    options: Map<String, String>,
    onValueSelected: (String) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing)) {
        // The weight lets the label take the free width, pushing the dropdown to the row's end.
        Text(text = label, modifier = Modifier.weight(1f), style = KustomTheme.typography.body)
        // Falls back to the raw value when options has no label for it, so an unknown stored value
        // is still shown.
        BoxedDropdownMenu(text = options[selectedValue] ?: selectedValue, entries = options, onValueChanged = onValueSelected)
    }
}

@Composable
internal fun FlowEditorUIAddButton(text: String, onClick: () -> Unit) {
    AppButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), colors = tintedButtonColors()) {
        Text(text = text, style = KustomTheme.typography.button)
    }
}

/** Below the actions: runs the flow once as a test. */
@Composable
internal fun TaskListFooterItem(state: EditorUiState, onEvent: (FlowEditorEvent) -> Unit) {
    // Arrangement.End keeps the test button at the row's end; the row itself is drawn even when
    // the button is not.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = KustomTheme.dimens.spacing), horizontalArrangement = Arrangement.End) {
        FlowTestButton(state, onEvent)
    }
}

// Header content of the task list: a "test flow" button shown only when the flow has items
@Composable
private fun RowScope.FlowTestButton(
    state: EditorUiState,
    onClick: (FlowEditorEvent) -> Unit,
) {
    // With no triggers and no actions there is nothing to test, so the button is left out.
    if (state.flow.triggers.isEmpty() && state.flow.actions.isEmpty()) return
    // The whole row, text and icon, is the click target, sending Test.
    Row(
        modifier = Modifier
            .clickable { onClick(FlowEditorEvent.Test) },
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.flow_test),
            color = KustomTheme.colors.primary,
            style = KustomTheme.typography.button,
        )
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = "",
            tint = KustomTheme.colors.primary,
        )
    }
}
