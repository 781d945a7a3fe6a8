package org.lansaza.lib.floweditor.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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

internal fun RenderFlowTargetDevice.label(context: Context): String =
    name.lowercase().replaceFirstChar { it.titlecase() }

/** The flow's title, edited in place. */
@Composable
internal fun FlowEditorUIHeader(state: EditorUiState, modifier: Modifier, onEvent: (FlowEditorEvent) -> Unit) {
    InputTextField(
        value = state.flow.title,
        modifier = modifier.fillMaxWidth(),
        monospace = false,
        label = stringResource(R.string.flow),
        onValueChange = { title -> onEvent(FlowEditorEvent.FlowChanged(state.flow.copy(title = title))) },
    )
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
        Text(text = label, modifier = Modifier.weight(1f), style = KustomTheme.typography.body)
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
internal fun TaskListFooterItem(onEvent: (FlowEditorEvent) -> Unit) {
    AppButton(onClick = { onEvent(FlowEditorEvent.Test) }, modifier = Modifier.fillMaxWidth()) {
        Text(text = stringResource(R.string.flow_test), style = KustomTheme.typography.button)
    }
}
