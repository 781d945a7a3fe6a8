package org.lansaza.lib.floweditor.ui

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import flowstatus.ActionStatus
import flowstatus.FlowStatusMap
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.KomponentTheme
import org.lansaza.lib.theme.widgets.ThemeCard
import res.R

// Header content of the task list: a "test flow" button shown only when the flow has items
@Composable
private fun RowScope.FlowTestButton(
    state: EditorUiState,
    onClick: (FlowEditorEvent) -> Unit,
) {
    // An empty flow draws no button at all, and the row only holds whatever else the caller puts
    // in it.
    if (state.flow.items.isEmpty()) return
    // The click is on the whole row, so tapping either the label or the icon sends Test.
    Row(
        modifier = Modifier
            .clickable { onClick(FlowEditorEvent.Test) },
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.flow_test),
            color = AppTheme.colorScheme.primary,
            style = AppTheme.typography.labelLarge,
        )
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = "",
            tint = AppTheme.colorScheme.primary,
        )
    }
}

@ExperimentalMaterialApi
@Preview(name = "Main UI", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewHomeScreen() {
    KomponentTheme {
        renderFlowEditor(
            state = previewDefault(),
        )
    }
}

// Key used for the action items of the task list
private val actionKey: (RenderFlowAction) -> Any = { item -> item.id }

@ExperimentalMaterialApi
@Preview(name = "Main UI No Action", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewNoActionHomeScreen() {
    KomponentTheme {
        renderFlowEditor(
            state = previewNoActionHome(),
        )
    }
}

// Task list item that adds a new action to the flow
@Composable
private fun LazyItemScope.AddActionItem(
    onClick: (FlowEditorEvent) -> Unit,
) {
    AddFirstTaskButton(stringResource(R.string.flow_edit_add_action)) {
        // Each tap creates a new action, so repeated taps add separate actions rather than the
        // same one.
        onClick(FlowEditorEvent.AddAction(RenderFlowAction.create()))
    }
}

@ExperimentalMaterialApi
@Preview(name = "Main UI No Trigger", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewNoTriggerHomeScreen() {
    KomponentTheme {
        renderFlowEditor(
            state = previewNoTriggerHome(),
        )
    }
}

@ExperimentalMaterialApi
@Composable
private fun FlowEditorUITaskListEntry(
    task: RenderFlowTask,
    isSelected: Boolean,
    onClick: (FlowEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
    trailingModifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Summary of the task params, e.g. "Delay: 5, unit: seconds"
    val subtitle = remember(task) {
        // Labels are lowercased and only the first character of the joined text is uppercased, so
        // just the first label is capitalised. A task type with no params gives an empty subtitle.
        task.type.params
            .joinToString(", ") { param ->
                val label = context.getString(param.labelRes).lowercase()
                task.params
                label + ": " + task.getParamString(param.id, null)
            }
            .replaceFirstChar { it.uppercase() }
    }
    ThemeCard(
        modifier = Modifier
            .heightIn(min = AppTheme.spacing.listEntryMinHeight)
            .clickable { onClick(FlowEditorEvent.EditTask(task)) },
        contentAlignment = Alignment.CenterStart,
        elevation = 0.dp,
        backgroundColor = AppTheme.colorScheme.surface,
        borderWidth = 0.dp,
        cornerRadius = 8.dp,
    ) {
        // The caller's modifier is handed to the inner content, not to the card. The card keeps
        // its own minimum height and click handler.
        TaskListEntryContent(isSelected, trailingModifier, task, modifier, subtitle)
    }
}

@ExperimentalMaterialApi
@Preview(name = "Play State", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewPlayState() {
    val action1 = RenderFlowAction.Builder(RenderFlowActionType.A_DELAY).build()
    val action2 = RenderFlowAction.Builder(RenderFlowActionType.A_GLOBAL).build()
    // Statuses are keyed by action id. They only match because the same action1 and action2
    // instances are passed to PlayStateContent below.
    val playStateMap = FlowStatusMap(
        actionsMap = mapOf(
            action1.id to ActionStatus(
                false
            ).let {
                // Each let passes along what addLog returns, so the map holds the result of the
                // last addLog in the chain.
                it.addLog(
                    Log.INFO,
                    "An info message"
                )
            }
                .let { it.addLog(Log.INFO, "Another message") }.let {
                    it.addLog(
                        Log.INFO,
                        "Last message"
                    )
                },
            action2.id to ActionStatus(
                true
            ).let {
                // This message mixes line breaks with one very long line to show both cutting and
                // wrapping of log text.
                it.addLog(
                    Log.INFO,
                    "A very long message\nThat has multiple lines\nAnd as such should be cut\nAt some point this line should also wrap because is very" +
                        "very very very vey long, ends here\nYou should not see this"
                )
            }
                .let { it.addLog(Log.ERROR, "Error message") }
        )
    )
    KomponentTheme {
        PlayStateContent(
            trigger = action1,
            action = action2,
            playStateMap = playStateMap
        )
    }
}
