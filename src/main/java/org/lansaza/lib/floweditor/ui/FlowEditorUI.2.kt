package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
import resources.R

// Bottom sheet that lays out the parameters of the selected flow task
@Composable
fun FlowTaskEditorUIBottomSheet(
    uiState: FlowEditorState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit
) {
    // With no selected node, or a node without a task, the sheet renders nothing.
    val task = uiState.selectedNode?.task
    // Remembered so the instance attached to the input and the one asked for focus stay the same
    // across recompositions.
    val focusRequester = remember { FocusRequester() }
    if (task != null) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = KustomTheme.spaces.paddingHorizontal, vertical = KustomTheme.spaces.paddingVertical)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(KustomTheme.spaces.paddingVertical)
        ) {
            Row {
                Text(
                    text = stringResource(task.spec.info.title),
                    modifier = Modifier
                        .padding(bottom = KustomTheme.spaces.paddingVertical),
                    style = KustomTheme.typography.h6
                )
                // The weighted spacer pushes the delete button to the end of the row.
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                IconButton(
                    icon = painterResource(R.drawable.ic_action_delete),
                    contentDescription = stringResource(R.string.action_delete),
                    enabled = task.params.all {
                        // Delete is disabled while any parameter has a non-blank error. A task
                        // with no parameters has nothing to fail, so the button stays enabled.
                        it.error.isNullOrBlank()
                    },
                    onClick = {
                        flowUIEventHandler(FlowEditorEvent.TaskDeleteEvent(task))
                    },
                    colors = dangerButtonColors()
                )
            }
            // Visibility is checked against the whole task, so one parameter's value can hide
            // another. The index below counts only the visible parameters, not positions in
            // task.params.
            task.params
                .filter {
                    it.type.visibleWhen(task)
                }
                .forEachIndexed { index, param ->
                    when (val it = param.type) {
                        is FlowParamType.Option -> {
                            FlowEditorOptionParam(
                                param = param,
                                type = it,
                                onValueChange = {
                                    flowUIEventHandler(FlowEditorEvent.TaskParamChangeEvent(param, it))
                                }
                            )
                        }

                        is FlowParamType.Toggle -> {
                            BooleanSettingToggle(
                                stringResource(param.type.title),
                                java.lang.Boolean.parseBoolean(param.value),
                                modifier = Modifier.fillMaxWidth(),
                                onValueChange = {
                                    flowUIEventHandler(FlowEditorEvent.TaskParamChangeEvent(param, it.toString()))
                                })
                        }

                        is FlowParamType.Text -> {
                            FlowEditorTextParam(
                                param = param,
                                type = it,
                                // Only the first visible parameter takes the focus requester
                                focusRequester = if (index == 0) focusRequester else null,
                                onValueChange = {
                                    flowUIEventHandler(FlowEditorEvent.TaskParamChangeEvent(param, it))
                                }
                            )
                        }

                        is FlowParamType.DocumentFile -> {
                            FlowEditorDocumentFile(
                                param = param,
                                type = it,
                                onValueChange = {
                                    flowUIEventHandler(FlowEditorEvent.TaskParamChangeEvent(param, it))
                                }
                            )
                        }

                        is FlowParamType.TextArea -> {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(KustomTheme.spaces.itemPaddingHorizontal)
                            ) {
                                Text(text = stringResource(param.type.title), color = KustomTheme.colors.onSurface, style = KustomTheme.typography.subtitle1)
                                // Unlike Text parameters, a text area always takes the shared
                                // focus requester, whatever its index.
                                TextField(
                                    modifier = Modifier
                                        .focusRequester(focusRequester),
                                    value = param.value,
                                    error = param.error,
                                    placeholder = param.hint,
                                    onValueChange = {
                                        flowUIEventHandler(FlowEditorEvent.TaskParamChangeEvent(param, it))
                                    }
                                )
                            }
                        }

                        is FlowParamType.Global -> {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(KustomTheme.spaces.itemPaddingHorizontal)
                            ) {
                                Text(
                                    text = stringResource(R.string.editor_common_action_global),
                                    style = KustomTheme.typography.body1
                                )
                                // The weighted spacer pushes the selector to the end of the row.
                                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                                ValueSelector(
                                    param.value.toGlobalLabel() ?: stringResource(R.string.action_not_selected)
                                ) {
                                    // The whole editor state goes with the pick event, not just
                                    // the parameter.
                                    flowUIEventHandler(FlowEditorEvent.TaskParamGlobalPickEvent(param, uiState))
                                }
                            }
                        }
                    }
                }
            // This checks the unfiltered list, so the message appears only when the task has no
            // parameters at all, not when every parameter is hidden.
            if (task.params.isEmpty()) {
                Text(
                    text = stringResource(R.string.flow_edit_no_param),
                    modifier = Modifier.padding(vertical = KustomTheme.spaces.itemPaddingHorizontal),
                    style = KustomTheme.typography.caption
                )
            }
            Row(
                modifier = Modifier.padding(top = KustomTheme.spaces.itemPaddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(KustomTheme.spaces.itemPaddingHorizontal)
            ) {
                ThemedButton(
                    colors = primaryButtonColors(),
                    modifier = Modifier.weight(0.5f),
                    enabled = task.params.all {
                        // Same rule as delete: Done stays disabled until every parameter's error
                        // is null or blank, and it is enabled when there are no parameters.
                        it.error.isNullOrBlank()
                    },
                    onClick = {
                        flowUIEventHandler(FlowEditorEvent.TaskEditDoneEvent)
                    }
                ) {
                    Text(text = stringResource(R.string.action_done))
                }
                // Test is offered only for tasks with parameters. When both buttons show, their
                // equal weights split the row evenly.
                if (task.params.isNotEmpty()) {
                    ThemedButton(
                        colors = secondaryButtonColors(),
                        modifier = Modifier.weight(0.5f),
                        onClick = {
                            flowUIEventHandler(FlowEditorEvent.TaskTestEvent(task))
                        }
                    ) {
                        Text(text = stringResource(R.string.action_test))
                    }
                }
            }
            // Request focus on the text input once per task
            if (task.params.any { it.type is FlowParamType.TextArea } ||
                task.params.lastOrNull()?.type is FlowParamType.Text
            ) {
                // Keyed on the spec id, so edits that recompose the sheet do not steal focus
                // again; it reruns only when a task with a different spec is shown.
                LaunchedEffect(task.spec.id) {
                    focusRequester.requestFocus()
                }
            }
        }
    }
}
