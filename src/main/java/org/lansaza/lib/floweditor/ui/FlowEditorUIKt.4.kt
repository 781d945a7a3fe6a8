package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.actions.defs.FlowActionParams
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.AppThemeContainer
import org.lansaza.lib.theme.widgets.BoxedBox
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.theme.widgets.ThemedButton
import org.lansaza.lib.theme.widgets.themedButtonColors
import playstate.FlowPlayState
import resources.R

/**
 * Wires the view model's state into the stateless FlowEditor. The scaffold and sheet states are
 * parameters so callers can own them.
 */
@ExperimentalMaterialApi
@Composable
fun FlowEditorUI(
    viewModel: FlowEditorViewModel,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    onBackPressed: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // onBackPressed goes along with each event so the view model can decide when to leave the
    // editor.
    FlowEditor(state, scaffoldState, sheetState) { event -> viewModel.onEvent(event, onBackPressed) }
    // Let the view model know once the bottom sheet has been dismissed
    LaunchedEffect(sheetState.currentValue) {
        // The effect is keyed on the sheet value, so it runs again on every change. With the
        // default Hidden start it also runs on first composition, so onBottomSheetHidden is called
        // once before any sheet has been shown.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            viewModel.onBottomSheetHidden()
        }
    }
    // The dismissed error is passed back so the view model can clear that specific one.
    ErrorSnackBar(state, scaffoldState) { viewModel.onErrorDismissed(it) }
}

@Composable
fun FlowPlayStateUIBottomSheet(
    flow: RenderFlow,
    playState: FlowPlayState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppTheme.dimens.spacing),
        modifier = Modifier.padding(
            horizontal = AppTheme.dimens.paddingHorizontal,
            vertical = AppTheme.dimens.paddingVertical,
        ),
    ) {
        Text(text = stringResource(R.string.flow_test), style = AppTheme.typography.title)
        BoxedBox {
            // The remembered list state keeps the scroll position across recompositions while the
            // step states update.
            LazyColumn(modifier = Modifier.fillMaxWidth(), state = rememberLazyListState()) {
                // The map entries are copied into a list because items() takes a List. Rows follow
                // the map's own iteration order.
                val entries = playState.stepStates.entries.toList()
                items(entries) { entry ->
                    Text(text = "${entry.key}: ${entry.value}")
                }
                // Total run time, shown once the flow has completed
                playState.durationSeconds?.let { seconds ->
                    item {
                        Text(
                            text = "=> ${stringResource(R.string.action_done)} [${seconds}s]",
                            style = AppTheme.typography.body,
                        )
                    }
                }
            }
        }
        // The button only raises ClosePlayState. Hiding the sheet is left to whoever handles the
        // event.
        ThemedButton(
            colors = themedButtonColors(),
            modifier = Modifier.fillMaxWidth(),
            onClick = { flowUIEventHandler(FlowEditorEvent.ClosePlayState) },
        ) {
            Text(text = stringResource(android.R.string.ok))
        }
    }
}

@ExperimentalMaterialApi
@Preview(name = "Task Picker", uiMode = 32)
@Composable
fun PreviewTaskPicker() {
    AppThemeContainer {}
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewWebGetTaskEditor() {
    TaskEditor(
        RenderFlowAction.Builder(RenderFlowActionType.A_WGET)
            .setParam(FlowActionParams.url, "https://test.com")
            .build()
    )
}
