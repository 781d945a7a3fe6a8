/*
 * Compose pieces for editing a flow. FlowEditorUI collects the view model's state flow and passes
 * it to FlowEditorScreen along with one onEvent callback, which turns each FlowEditorEvent into a
 * single view model call. Smaller composables draw a task header, each action's log lines with a
 * loading spinner, an add button and a clickable task card whose subtitle sums up the task's
 * params. Private helpers only wrap a value in a FlowEditorEvent and hand it to onEvent. Preview
 * functions render the editor or the play-state content from prepared sample states in night mode.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import flowparams.FlowParamType
import org.lansaza.lib.extensions.toGlobalLabel
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.BooleanSettingToggle
import org.lansaza.lib.theme.widgets.IconButton
import org.lansaza.lib.theme.widgets.TextField
import org.lansaza.lib.theme.widgets.ThemedButton
import org.lansaza.lib.theme.widgets.ValueSelector
import org.lansaza.lib.theme.widgets.dangerButtonColors
import org.lansaza.lib.theme.widgets.primaryButtonColors
import org.lansaza.lib.theme.widgets.secondaryButtonColors
import actions.ActionState
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.lansaza.lib.render.flows.FlowTask
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.appButtonColors
import params.FlowParamEntry
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.draw.alpha
import kotlinx.coroutines.launch
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.render.flows.FlowEntry
import org.lansaza.lib.theme.widgets.ThemeDialogs
import org.lansaza.lib.theme.widgets.ThemeListItem
import params.GlobalParamItem
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import flowstatus.ActionStatus
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.KomponentTheme
import org.lansaza.lib.theme.widgets.ThemeCard

/**
 * Lays out the title and the caller's actions in one row. The title takes weight 1f, so it fills
 * whatever width is left after the actions are measured.
 */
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
        // Because of its weight, a long title shrinks rather than pushing the actions off screen.
        // It is drawn read-only, since editableValue is false.
        EditorText(
            text = title,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start,
            labelColor = EditorColors.PrimaryText,
            editableValue = false,
            style = EditorTypography.ButtonText,
        )
        // The actions run in the same RowScope after the title, so they sit at the row's end and
        // can use weight or align themselves.
        actions()
    }
}

/**
 * sheetState and scaffoldState default to null and are forwarded unchanged. onBack is called
 * directly for Back and does not go through the view model.
 */
@Composable
fun FlowEditorUI(
    viewModel: FlowEditorViewModel,
    sheetState: yh? = null,
    scaffoldState: he? = null,
    onBack: () -> Unit,
) {
    // collectAsState subscribes to the view model's state flow, so every new emission recomposes
    // FlowEditorScreen with the latest snapshot.
    val state by viewModel.state.collectAsState()
    // Event payloads are passed on as they are, with one exception: RemoveTrigger hands over only
    // trigger.id, while RemoveAction and ToggleAction pass the whole action.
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

/**
 * Only the dismiss button is drawn here. Its click always sends DismissPlayState, whatever the
 * run's state.
 */
@Composable
fun FlowPlayStateUIBottomSheet(
    flow: RenderFlow,
    playState: FlowStatusMap,
    onEvent: (FlowEditorEvent) -> Unit,
) {
    AppButton(
        onClick = { onEvent(FlowEditorEvent.DismissPlayState) },
    ) {
        // The label follows playState.result. A non-null result means the run has finished, so
        // "close" is shown; while it is null, "cancel" is shown.
        Text(
            stringResource(
                if (playState.result != null) R.string.action_close else R.string.action_cancel
            )
        )
    }
}

/**
 * Shows at most maxVisible entries, taken from the start of action.logs. With the default of 5 and
 * 8 logs, entries 6 to 8 are never drawn.
 */
@Composable
private fun FlowEditorUIActionState(
    action: ActionState,
    modifier: Modifier = Modifier,
    maxVisible: Int = 5
) {
    Column(modifier = modifier) {
        action.logs.take(maxVisible).forEach { log ->
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = when (log.level) {
                        Log.ERROR -> "E"
                        Log.WARN -> "W"
                        else -> "I"
                    },
                    // Entries above INFO priority are highlighted
                    color = if (log.level > Log.INFO) {
                        KustomTheme.colors.warning
                    } else {
                        KustomTheme.colors.secondaryText
                    },
                    style = KustomTheme.typography.caption
                )
                // With weight 1f the message takes the width left after the level letter. A
                // message longer than 15 lines is cut with an ellipsis.
                Text(
                    text = log.message,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    color = KustomTheme.colors.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 15,
                    style = KustomTheme.typography.caption
                )
            }
        }
        // The spinner goes below the visible logs while isLoading is true, whether or not any logs
        // exist yet.
        if (action.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.padding(vertical = 8.dp).size(12.dp),
                color = KustomTheme.colors.primary,
                strokeWidth = 2.dp
            )
        }
    }
}

/**
 * A full-width button showing an add icon and a label in the primary colour.
 */
@Composable
private fun FlowEditorUIAddFirstTaskButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: Function0<Unit>
) {
    AppButton(
        onClick = { onClick() },
        modifier = modifier.fillMaxWidth(),
        colors = appButtonColors()
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(KustomTheme.spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = "",
                tint = KustomTheme.colors.primary
            )

            Text(
                style = KustomTheme.typography.button,
                text = text,
                color = KustomTheme.colors.primary
            )

            // The weighted spacer takes up the remaining width, which keeps the icon and text at
            // the start of the button.
            Spacer(
                modifier = Modifier.fillMaxWidth()
                    .weight(1f)
            )
        }
    }
}

/**
 * Selection is sent by id, read from flow.node.getId(), rather than by the FlowTask itself.
 */
private fun onFlowSelected(
    onEvent: Function1<FlowEditorEvent, Unit>,
    flow: FlowTask
) {
    onEvent(FlowEditorEvent.SelectFlow(flow.node.getId()))
}

/**
 * Sends a FlowName event carrying a copy of the current flow with the new name.
 */
private fun onFlowNameChanged(
    state: FlowEditorState,
    onEvent: (FlowEditorEvent) -> Unit,
    name: String
) {
    // An unchanged name sends nothing. Typing "A" over a flow already named "A" produces no event.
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

/**
 * Sends the Dismiss event.
 */
private fun dispatchFlowDismiss(
    onEvent: (FlowEditorEvent) -> Unit
) {
    onEvent(FlowEditorEvent.Dismiss)
}

/**
 * Wraps the chosen entry in an EntrySelected event.
 */
private fun onFlowEntrySelected(
    onEvent: (FlowEditorEvent) -> Unit,
    entry: FlowEntry
) {
    onEvent(FlowEditorEvent.EntrySelected(entry))
}

/**
 * Renders the editor from the previewDefault sample state in the night-mode theme. The
 * ExperimentalMaterialApi marker means any caller must opt in as well.
 */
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

/**
 * Same preview, using a sample state built by previewNoActionHome.
 */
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
    // Each click creates a new action with RenderFlowAction.create() and sends it as an AddAction
    // event.
    AddFirstTaskButton(stringResource(R.string.flow_edit_add_action)) {
        onClick(FlowEditorEvent.AddAction(RenderFlowAction.create()))
    }
}

/**
 * Same preview, using a sample state built by previewNoTriggerHome.
 */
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

/**
 * A card for one task. Tapping anywhere on the card sends EditTask with the whole task.
 */
@ExperimentalMaterialApi
@Composable
private fun FlowEditorUITaskListEntry(
    task: RenderFlowTask,
    isSelected: Boolean,
    onClick: (FlowEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
    trailingModifier: Modifier = Modifier,
) {
    // The context is read during composition so that getString can be called inside the remember
    // block below.
    val context = LocalContext.current
    // Summary of the task params, e.g. "Delay: 5, unit: seconds"
    val subtitle = remember(task) {
        // The value is remembered with task as the only key, so the subtitle is rebuilt only when
        // the task changes; context is not a key. Each label is lowercased and then only the first
        // character of the whole joined string is uppercased. A task with no params gets an empty
        // subtitle.
        task.type.params
            .joinToString(", ") { param ->
                val label = context.getString(param.labelRes).lowercase()
                task.params
                label + ": " + task.getParamString(param.id, null)
            }
            .replaceFirstChar { it.uppercase() }
    }
    // The card sets its own minimum height and click handling on a fresh Modifier.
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
        // The caller's modifier and trailingModifier are applied inside TaskListEntryContent, not
        // to the card, so padding or size passed in affects only the content area.
        TaskListEntryContent(isSelected, trailingModifier, task, modifier, subtitle)
    }
}

@ExperimentalMaterialApi
@Preview(name = "Play State", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewPlayState() {
    // Two sample actions built from the delay and global types. Their ids key the status map
    // below.
    val action1 = RenderFlowAction.Builder(RenderFlowActionType.A_DELAY).build()
    val action2 = RenderFlowAction.Builder(RenderFlowActionType.A_GLOBAL).build()
    // Each status is built by chaining addLog calls through let, so every step takes whatever the
    // previous addLog returned. The map therefore holds the final returned value, with three info
    // logs for action1 and two logs ending in an error for action2.
    val playStateMap = FlowStatusMap(
        actionsMap = mapOf(
            action1.id to ActionStatus(
                false
            ).let {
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
                // A multi-line, very long message that exercises line wrapping and truncation in
                // the play-state view.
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
        // action1 is passed as the trigger and action2 as the action. Both are looked up in the
        // same playStateMap.
        PlayStateContent(
            trigger = action1,
            action = action2,
            playStateMap = playStateMap
        )
    }
}
