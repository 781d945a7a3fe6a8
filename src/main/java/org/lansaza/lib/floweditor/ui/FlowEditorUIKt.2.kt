package org.lansaza.lib.floweditor.ui

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import floweditor.R
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTargetDevice
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.PreviewSurface
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
private fun FlowEditorUITaskList(
    state: FlowEditorState,
    onEvent: (FlowEditorEvent) -> Unit,
) {
    // The same list state must drive both the reorder state and the LazyColumn, or drag positions
    // won't map to the rows on screen.
    val lazyListState = rememberLazyListState()
    val reorderableTaskList =
        rememberReorderableLazyListState(lazyListState) { from, to ->
            // Only moves between items keyed by String are reported
            val fromKey = from.key
            val toKey = to.key
            // The action rows below use action.id as their key, so dropping onto the target
            // device, divider, trigger, header or footer rows sends no event.
            if (fromKey is String && toKey is String) {
                onEvent(FlowEditorEvent.MoveAction(fromKey, toKey))
            }
        }
    LazyColumn(
        state = lazyListState,
        modifier = Modifier.padding(horizontal = KustomTheme.spacings.default),
    ) {
        if (state.showTargetDevice) {
            item {
                FlowEditorOption(
                    label = stringResource(R.string.flow_target_device),
                    selectedValue = state.flow.targetDevice.toString(),
                    options = RenderFlowTargetDevice.entries.associate { it.toString() to it.label(LocalContext.current) },
                    onValueSelected = { value ->
                        onEvent(
                            FlowEditorEvent.FlowChanged(
                                state.flow
                                    .copy(
                                        targetDevice = RenderFlowTargetDevice.valueOf(value),
                                    ),
                            ),
                        )
                    },
                )
            }
        }

        item {
            HorizontalDivider()
        }

        val trigger = state.flow.triggers
        // Trigger rows have no explicit key, so Compose tracks them by position.
        items(trigger) { item ->
            TaskListTriggerItem(trigger = item, onEvent = onEvent)
        }
        item {
            FlowEditorUIAddButton(stringResource(R.string.flow_edit_add_trigger)) {
                onEvent(FlowEditorEvent.AddTrigger(RenderFlowTrigger.createDefault()))
            }
            Spacer(Modifier.height(KustomTheme.spacings.sectionSpacing))
        }

        item {
            FlowEditorUITaskHeader(
                title = stringResource(R.string.flow_edit_actions),
            ) {
                OptionDropdown(
                    title =
                        stringResource(
                            R.string.flow_edit_add_action,
                        ),
                    options =
                        RenderFlowActionType.entries.associate {
                            // The same toString()/valueOf() pairing as the target device picker
                            // applies here.
                            it.toString() to it.label
                        },
                    onValueSelected = { actionType ->
                        onEvent(FlowEditorEvent.AddAction(RenderFlowActionType.valueOf(actionType)))
                    },
                )
            }
            Spacer(Modifier.height(KustomTheme.spacings.sectionSpacing))
        }
        // The key must match the one given to ReorderableItem, and action ids must be unique,
        // since LazyColumn rejects duplicate keys.
        itemsIndexed(
            state.flow.actions,
            key = { _, action -> action.id },
        ) { index, action ->
            ReorderableItem(
                state = reorderableTaskList,
                key = action.id,
            ) {
                TaskEditor(
                    index = index,
                    task = action,
                    dragHandleModifier = Modifier.draggableHandle(),
                    onEvent = onEvent,
                )
            }
        }
        item {
            TaskListFooterItem(onEvent = onEvent)
        }
    }
}

@Preview(name = "Global Task Editor", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewGlobalTaskEditor() {
    TaskEditorPreview(
        RenderFlowAction
            .Builder(RenderFlowActionType.A_GLOBAL)
            .setParam(RenderFlowActionSetGlobal.globalParam, "test")
            .build(),
    )
}

@Composable
@Preview(name = "Dialog Globals", uiMode = UI_MODE_NIGHT_YES)
fun PreviewGlobalDialog() {
    val globalVars =
        listOf(
            GlobalVar.Builder("GlobalA").build(),
            GlobalVar.Builder("GlobalB").build(),
        )
    PreviewSurface {
        FlowEditor(
            state =
                FlowEditorState(
                    flow = RenderFlow.Builder("preview").addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build()).addAction(RenderFlowAction.Builder(RenderFlowActionType.A_GLOBAL).build()).build(),
                    globals = globalVars,
                    dialogState =
                        DialogState.GlobalVarDialog(
                            selectedAction = RenderFlowActionSetGlobal.globalParam.id,
                            globals = globalVars,
                            selectedGlobalVar = globalVars[1].key,
                        ),
                ),
            onEvent = { },
        )
    }
}
