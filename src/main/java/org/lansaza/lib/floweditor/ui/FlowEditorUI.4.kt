package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.render.flows.FlowEntry
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.ThemeDialogs
import org.lansaza.lib.theme.widgets.ThemeListItem
import params.GlobalParamItem
import resources.R

@ExperimentalMaterialApi
@Composable
fun FlowEditorUIScaffold(
    uiState: FlowEditorState,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    // Re-runs only when the sheet state or hasChanges changes. The sheet is then shown while any
    // flow step is active and hidden when flowState is null.
    LaunchedEffect(sheetState, uiState.hasChanges) {
        launch {
            if (uiState.flowState != null) sheetState.show() else sheetState.hide()
        }
    }

    uiState.dialog?.let {
        when (it) {
            is DialogState.GlobalVarDialog -> {
                // Each global maps to its own key, so a row is pre-selected only when the current
                // value text equals a global key exactly.
                ThemeDialogs.singleChoiceListDialog(
                    title = stringResource(id = R.string.editor_common_action_global),
                    items = it.globals.associate { globalVar ->
                        globalVar.key to globalVar.key
                    },
                    selectedKey = it.currentValueText,
                    onDismissEvent = { dispatchDismissEvent(flowUIEventHandler) },
                    onKeySelected = { value ->
                        onFlowValueChanged(
                            flowUIEventHandler,
                            it,
                            value
                        )
                    },
                )
            }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            // Sheet content follows the current flow editing step
            when {
                // Order matters: an open task wins over the task picker, and the picker wins over
                // the play status.
                uiState.flowState?.task != null -> {
                    FlowTaskEditorUIBottomSheet(uiState, flowUIEventHandler)
                }

                uiState.flowState?.params != null -> {
                    FlowTaskPickerUIBottomSheet(
                        uiState = uiState,
                        onTaskSelected = { taskTypeString ->
                            onTaskTypeSelected(flowUIEventHandler, taskTypeString)
                        },
                    )
                }

                uiState.flowState?.playStatus != null -> {
                    flowPlayStateBottomSheet(
                        uiState.flow,
                        uiState.flowState.playStatus,
                        flowUIEventHandler
                    )
                }

                else -> {
                    // Keeps a small non-zero height placeholder so the sheet always has measurable
                    // content when no step is active.
                    Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp))
                }
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        sheetState = sheetState,
        sheetShape = KustomTheme.shapes.bottomSheet,
        sheetBackgroundColor = KustomTheme.colors.backgroundDrawer,
        content = {
            Scaffold(scaffoldState = scaffoldState) { padding ->
                GeneralSettings(uiState, Modifier.padding(padding), flowUIEventHandler)
            }
        },
    )
}

@Composable
fun FlowTaskPickerUIBottomSheet(
    uiState: FlowEditorState,
    onTaskSelected: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = KustomTheme.dimens.sheetPadding)
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(id = R.string.loader_action_create),
            modifier = Modifier.padding(vertical = KustomTheme.dimens.titlePadding),
            style = KustomTheme.typography.sheetTitle,
        )
        // Rows follow the iteration order of params, and each entry key is the task type string
        // sent on click.
        uiState.flowState?.params?.forEach { entry ->
            ThemeListItem(
                title = stringResource(id = entry.value.label),
                icon = painterResource(id = entry.value.icon),
                modifier = Modifier.alpha(entry.value.alpha),
                onClick = { onTaskSelected(entry.key) },
            )
        }
        Spacer(modifier = Modifier.height(KustomTheme.dimens.sheetBottomSpace))
    }
}

private fun onGlobalParamClicked(
    onEvent: (FlowEditorEvent) -> Unit,
    item: GlobalParamItem,
    state: FlowEditorState
) {
    // Folder globals are left out of the choices. The param id travels with the dialog so the
    // picked value can be routed back to it.
    onEvent(
        FlowEditorEvent.ShowDialog(
            DialogState.GlobalVarDialog(
                item.param.id,
                state.globals.filter { globalVar -> globalVar.type != GlobalType.FOLDER },
                item.value
            )
        )
    )
}

private fun onFlowNameChanged(
    state: FlowEditorState,
    onEvent: (FlowEditorEvent) -> Unit,
    name: String
) {
    // Emits only on a real change, so an unchanged name dispatches no event.
    if (state.flow.name != name) {
        onEvent(
            FlowEditorEvent.FlowName(
                state.flow.copy(
                    name = name
                )
            )
        )
    }
}

private fun dispatchFlowDismiss(
    onEvent: (FlowEditorEvent) -> Unit
) {
    onEvent(FlowEditorEvent.Dismiss)
}

private fun onFlowEntrySelected(
    onEvent: (FlowEditorEvent) -> Unit,
    entry: FlowEntry
) {
    onEvent(FlowEditorEvent.EntrySelected(entry))
}

private fun dispatchDismissEvent(
    onEvent: (FlowEditorEvent) -> Unit
) {
    // Clearing the dialog state is how any open dialog is closed.
    onEvent(FlowEditorEvent.ShowDialog(null))
}

private fun onFlowValueChanged(
    onEvent: (FlowEditorEvent) -> Unit,
    it: DialogState,
    f: String
) {
    // Callers must pass a GlobalVarDialog; any other DialogState throws a ClassCastException here.
    onEvent(
        FlowEditorEvent.FlowValue(
            flowId = (it as DialogState.GlobalVarDialog).paramId,
            value = f
        )
    )
}

private fun onTaskTypeSelected(
    onEvent: (FlowEditorEvent) -> Unit,
    k: String
) {
    onEvent(FlowEditorEvent.TaskType(k))
}
