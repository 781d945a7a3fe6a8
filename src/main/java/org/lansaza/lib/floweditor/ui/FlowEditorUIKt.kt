package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula
import org.lansaza.lib.theme.KustomTheme

@ExperimentalMaterialApi
@Preview(name = "Cron Task Editor", uiMode = 32)
@Composable
fun PreviewCronTaskEditor() {
    FlowEditorUITaskEditor(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_CRON).build())
}

@ExperimentalMaterialApi
@Preview(name = "Document Task Editor", uiMode = 32)
@Composable
fun PreviewDocumentTaskEditor() {
    FlowEditorUITaskEditor(RenderFlowAction.Builder(RenderFlowActionType.A_DOCUMENT).build())
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewEmptyTaskEditor() {
    FlowEditorUITaskEditor(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build())
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewFormulaTaskEditor() {
    FlowEditorUITaskEditor(
        RenderFlowTrigger.Builder(RenderFlowTriggerType.T_FORMULA)
            .withParam(RenderFlowTriggerFormula.formulaParam, "\$df(hh:mm)\$")
            .build()
    )
}

@Composable
private fun FlowEditorBody(
    scaffoldState: ScaffoldState,
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { FlowEditorScaffoldContent(state, onEvent) },
        snackbarHost = { SnackbarHost(it) },
        content = { padding -> FlowEditorPadded(padding, state, onEvent) }
    )
}

@Composable
private fun FlowEditorScaffoldContent(
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    // Status bar insets go on the top bar only, so it sits below the status bar while the body
    // handles the navigation bar.
    FlowEditorUITopBar(Modifier.windowInsetsPadding(WindowInsets.statusBars), state, onEvent)
}

@Composable
private fun FlowEditorPadded(
    paddingValues: PaddingValues,
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    // Navigation bar insets come first, then the Scaffold padding, so the content clears both the
    // top bar and the navigation bar.
    Column(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(paddingValues)
    ) {
        FlowEditorUIHeader(
            state,
            Modifier.padding(
                horizontal = KustomTheme.dimens.horizontalPadding,
                vertical = KustomTheme.dimens.verticalPadding
            ),
            onEvent
        )
        FlowEditorUITaskList(state, onEvent)
    }
}

/**
 * Lays out a title with optional trailing actions across the full width.
 */
@Composable
private fun FlowEditorUITaskHeader(
    title: String,
    modifier: Modifier = Modifier,
    actions: (@Composable RowScope.() -> Unit)? = null
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = KustomTheme.colors.onSurface,
            style = KustomTheme.typography.subtitle
        )
        // Pushes the optional actions to the end of the row
        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        // Runs in the row's scope so actions can use RowScope modifiers; a null value draws
        // nothing after the spacer.
        actions?.invoke(this)
    }
}
