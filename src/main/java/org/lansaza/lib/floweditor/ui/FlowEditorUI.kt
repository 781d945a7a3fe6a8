package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.he
import androidx.compose.material.yh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import flowstatus.FlowStatusMap
import org.lansaza.lib.render.flows.RenderFlow
import resources.R

@Composable
private fun FlowEditorUITaskHeader(
    title: String,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the title take only the width left after the actions are measured, which
        // keeps the actions at the end of the row.
        EditorText(
            text = title,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start,
            labelColor = EditorColors.PrimaryText,
            editableValue = false,
            style = EditorTypography.ButtonText,
        )
        // Actions run in RowScope, so they can use row modifiers such as weight.
        actions()
    }
}

/**
 * The sheet and scaffold states default to null and are passed on unchanged.
 */
@Composable
fun FlowEditorUI(
    viewModel: FlowEditorViewModel,
    sheetState: yh? = null,
    scaffoldState: he? = null,
    onBack: () -> Unit,
) {
    // Collecting as state recomposes the screen on each new emission, and the delegate reads the
    // latest value.
    val state by viewModel.state.collectAsState()
    FlowEditorScreen(
        state = state,
        sheetState = sheetState,
        scaffoldState = scaffoldState,
        // Routes every UI event to the matching view model operation
        onEvent = { uiEvent ->
            when (uiEvent) {
                is FlowEditorEvent.Back -> onBack()
                is FlowEditorEvent.Play -> viewModel.play()
                is FlowEditorEvent.Stop -> viewModel.stop()
                is FlowEditorEvent.AddTrigger -> viewModel.addTrigger(uiEvent.trigger)
                is FlowEditorEvent.UpdateTrigger -> viewModel.updateTrigger(uiEvent.trigger)
                is FlowEditorEvent.RemoveTrigger -> viewModel.removeTrigger(uiEvent.trigger.id)
                is FlowEditorEvent.AddAction -> viewModel.addAction(uiEvent.action)
                is FlowEditorEvent.UpdateAction -> viewModel.updateAction(uiEvent.action)
                is FlowEditorEvent.RemoveAction -> viewModel.removeAction(uiEvent.action)
                is FlowEditorEvent.ToggleAction -> viewModel.toggleAction(uiEvent.action)
                is FlowEditorEvent.Rename -> viewModel.rename(uiEvent.name)
                is FlowEditorEvent.MoveAction -> viewModel.moveAction(uiEvent.from, uiEvent.to)
                is FlowEditorEvent.DismissPlayState -> viewModel.dismissPlayState()
                is FlowEditorEvent.MoveTrigger -> viewModel.moveTrigger(uiEvent.from, uiEvent.to)
            }
        },
        onTimeoutChange = { viewModel.updateTimeout(it) },
    )
}

@Composable
fun FlowPlayStateUIBottomSheet(
    flow: RenderFlow,
    playState: FlowStatusMap,
    onEvent: (FlowEditorEvent) -> Unit,
) {
    AppButton(
        onClick = { onEvent(FlowEditorEvent.DismissPlayState) },
    ) {
        // The label reads "close" once playState has a result and "cancel" while it is still null,
        // but both dispatch the same DismissPlayState event.
        Text(
            stringResource(
                if (playState.result != null) R.string.action_close else R.string.action_cancel
            )
        )
    }
}
