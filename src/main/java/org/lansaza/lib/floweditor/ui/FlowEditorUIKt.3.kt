package org.lansaza.lib.floweditor.ui

import android.content.res.Configuration
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import flowdata.GlobalData
import flowstate.FlowActionState
import flowstate.FlowStatusMap
import flowstate.TaskEditorState
import org.lansaza.lib.render.flows.FlowAction
import org.lansaza.lib.render.flows.FlowTaskRef
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.KustomThemePreview
import org.lansaza.lib.theme.widgets.ListItem
import org.lansaza.lib.theme.widgets.appToolbarButton
import org.lansaza.lib.theme.widgets.defaultToolbarButtonColors
import org.lansaza.lib.theme.widgets.highlightedToolbarButtonColors
import resources.R

@Composable
private fun FlowEditorUITaskListEntry(
    action: FlowAction,
    reorderable: Boolean,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
    actionModifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Parameter labels are joined with the default ", " separator, so labels "a" and "b" give "a,
    // b". An action with no params gets an empty secondary line.
    val description = action.params.joinToString { param -> param.getLabel(context, action) }
    // The whole row is the tap target. Selecting sends the action itself, not a copy or index.
    BoxedBox(onClick = { flowUIEventHandler(FlowEditorEvent.TaskSelected(action)) }) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The caller's modifier goes on the drag icon, not the row, so drag handling applies
            // only to the handle. When the list is not reorderable, a spacer of item width keeps
            // the text inset from the edge.
            if (reorderable) {
                Icon(
                    modifier = modifier
                        .padding(end = KustomTheme.grid.iconSpacing),
                    painter = painterResource(R.drawable.ic_drag),
                    contentDescription = "drag",
                )

            } else {
                Spacer(modifier = Modifier.width(KustomTheme.grid.itemSpacing))
            }
            val actionName = stringResource(id = action.type.titleRes)
            val actionIcon = painterResource(id = action.type.iconRes)
            // Each action type sets its own icon alpha. Icon padding is zero because the spacing
            // comes from the drag icon or spacer before it.
            val iconModifier = Modifier.alpha(action.type.alpha)
            ListItem(
                text = actionName,
                modifier = actionModifier
                    .padding(end = KustomTheme.grid.itemSpacing),
                secondaryText = description,
                icon = actionIcon,
                iconModifier = iconModifier,
                iconPadding = 0.dp,
            )
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun PreviewRenderFlowTask(task: FlowAction) {
    KustomThemePreview {
        val builder = RenderFlow.Builder("preview")
        // A task that is neither a trigger nor an action is left out of the flow, but the editor
        // below still opens on it.
        if (task is RenderFlowTrigger) {
            builder.addTrigger(task)
        } else if (task is RenderFlowAction) {
            builder.addAction(task)
        }
        val flow = builder.build()
        val taskEditor = TaskEditorState(task = FlowTaskRef.from(task, null))
        FlowTaskEditorUIBottomSheet(
            FlowEditorState(flow = flow, taskEditor = taskEditor),
        ) {}
    }
}

@ExperimentalMaterialApi
@Composable
@Preview(
    name = "Send Data Task Editor",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
fun PreviewSendDataTaskEditor() {
    PreviewRenderFlowTask(
        RenderFlowAction.Builder(RenderFlowActionType.A_SEND_DATA)
            .setParam(GlobalData.target, "kwgt").build()
    )
}

@Composable
@Preview(
    name = "Preview Play State Night Mode",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(
    name = "Preview Play State Day Mode",
    showBackground = true,
)
@Preview(
    name = "Preview Play State Large Font",
    fontScale = 1.5f,
    showBackground = true
)
fun PreviewPlayState() {
    val actionGet = RenderFlowAction.Builder(RenderFlowActionType.A_GET_DATA).setParam(null, "mock.state").build()
    val actionThrow = RenderFlowAction.Builder(RenderFlowActionType.A_THROW_ERROR).setParam(null, "Ops!").build()
    // The !! throws in the preview if either build returned null, so the flow built below never
    // receives a null action.
    val statusMap = FlowStatusMap(
        mapOf(
            actionGet!! to FlowActionState(123456, "Old mock state", "sec"),
            actionThrow!! to FlowActionState(null, "Ops! Old error value", ""),
        ),
    )
    KustomThemePreview {
        val flow = RenderFlow.Builder("preview").addAction(actionGet).addAction(actionThrow).build()
        // The empty handler drops every event, so the preview shows state but does not react to
        // taps.
        flowPlayStateBottomSheet(flow, statusMap) {}
    }
}

@Composable
private fun FlowEditorUITopBar(
    modifier: Modifier = Modifier,
    uiState: FlowEditorState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    TopAppBar(
        title = {},
        modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 20.dp, bottom = 4.dp),
        navigationIcon = {
            appToolbarButton(
                painter = painterResource(id = R.drawable.ic_arrow),
                contentDescription = stringResource(android.R.string.cancel),
                onClick = { flowUIEventHandler(FlowEditorEvent.BackPressed) },
            )
        },
        actions = {
            // The save action is hidden while a task editor is open
            if (uiState.taskEditor == null) {
                val enabled = uiState.flow.canSave
                // Colors follow the same canSave flag as enabled, so the button is highlighted
                // exactly when it can be pressed.
                val colors = if (uiState.flow.canSave) {
                    highlightedToolbarButtonColors()
                } else {
                    defaultToolbarButtonColors()
                }
                appToolbarButton(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = stringResource(R.string.action_save),
                    onClick = { flowUIEventHandler(FlowEditorEvent.Save) },
                    colors = colors,
                    enabled = enabled,
                )
            }
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}
