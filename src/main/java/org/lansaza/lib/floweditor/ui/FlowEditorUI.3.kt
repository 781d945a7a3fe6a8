package org.lansaza.lib.floweditor.ui

import actions.ActionState
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.lansaza.lib.render.flows.FlowTask
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.appButtonColors
import params.FlowParamEntry
import resources.R

@Composable
private fun FlowEditorUIActionState(
    action: ActionState,
    modifier: Modifier = Modifier,
    maxVisible: Int = 5
) {
    Column(modifier = modifier) {
        // Only the first maxVisible entries are drawn, five by default. A shorter list is shown
        // whole, and an empty list draws no rows.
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
                // The weight gives the message all the width left after the one-letter level tag,
                // so long text wraps and is cut with an ellipsis after 15 lines.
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
        // The spinner sits below the logs and shows only while the action is loading.
        if (action.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.padding(vertical = 8.dp).size(12.dp),
                color = KustomTheme.colors.primary,
                strokeWidth = 2.dp
            )
        }
    }
}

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

            // This spacer takes the remaining row width, so the icon and text stay at the start of
            // the full-width button.
            Spacer(
                modifier = Modifier.fillMaxWidth()
                    .weight(1f)
            )
        }
    }
}

private fun onFlowSelected(
    onEvent: Function1<FlowEditorEvent, Unit>,
    flow: FlowTask
) {
    // Only the node id is sent, not the task itself.
    onEvent(FlowEditorEvent.SelectFlow(flow.node.getId()))
}

@Composable
private fun FlowEditorUIGeneralSettings(
    state: FlowEditorState,
    modifier: Modifier = Modifier,
    onEvent: Function1<FlowEditorEvent, Unit>
) {
    Column(modifier = modifier) {
        InputTextField(
            value = state.document.title,
            singleLine = false,
            label = if (state.document.title.isBlank()) {
                stringResource(R.string.export_edit_title_validate_error)
            } else {
                null
            },
            onValueChange = { text: String -> onInputChanged(onEvent, state, text) }
        )
    }
}

private fun onInputChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    state: FlowEditorState,
    text: String
) {
    // Title edits use the same SetParamValue event as params, keyed by the document's own id.
    onEvent(
        FlowEditorEvent.SetParamValue(
            state.document.getId(),
            text
        )
    )
}

private fun onTextChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: String
) {
    onEvent(
        FlowEditorEvent.SetParamValue(
            param.kParam.getId(),
            value
        )
    )
}

private fun onUriChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: Uri
) {
    // The Uri is sent in its string form.
    onEvent(
        FlowEditorEvent.SetParamValue(
            param.kParam.getId(),
            value.toString()
        )
    )
}

private fun onFlagChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: Boolean
) {
    // The flag is sent as the text "true" or "false".
    onEvent(
        FlowEditorEvent.SetParamValue(
            param.kParam.getId(),
            value.toString()
        )
    )
}
