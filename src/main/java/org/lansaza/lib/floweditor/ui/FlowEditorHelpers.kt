/*
 * Holds composable lambdas as fields of one object, so the flow editor UI and its previews can
 * pass them around as values instead of declaring separate composable functions. Most of them show
 * fixed text from string resources in a theme typography style. The four preview lambdas each
 * build a FlowEditorState around a RenderFlow named "preview", then render FlowEditor or
 * FlowTaskPickerUIBottomSheet with empty callbacks. As a result, any event or action bar output
 * from those views is dropped.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.b8_2
import androidx.compose.foundation.layout.m7_2
import androidx.compose.foundation.layout.p6_2
import androidx.compose.foundation.layout.q8
import androidx.compose.foundation.layout.x8_2
import androidx.compose.foundation.layout.x9_2
import androidx.compose.foundation.layout.y7_2
import androidx.compose.foundation.lazy.i_2
import androidx.compose.material.dk
import androidx.compose.material.gq
import androidx.compose.runtime.Composable
import androidx.compose.ui.d0_2
import flowstate.FlowState
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppSnackbar
import resources.R

/**
 * Composable lambdas shared by the flow editor UI and its previews
 */
object FlowEditorHelpers {
    /**
     * Shows a titled container labelled with the triggers string, followed by a call sized with
     * the theme's sectionSpacing so the next section does not sit flush against it.
     */
    val triggersItemContent: @Composable i_2.() -> Unit = {
        renderTitledContainer(a1.i_2.d(R.string.flow_edit_triggers))
        b8_2.a(y7_2.i(d0_2.k, AppTheme.dimensions.sectionSpacing))
    }

    /**
     * The lambda's single argument is handed straight to AppSnackbar, together with a layout
     * argument built from the imported layout helpers.
     */
    val topBarContent: @Composable (dk) -> Unit = {
        AppSnackbar(it, p6_2.p(d0_2.k, x8_2.h(x9_2.F(q8.a))))
    }

    /**
     * Uses the flow string in the theme's title style.
     */
    val flowTitleContent: @Composable () -> Unit = {
        gq.o(
            a1.i_2.d(R.string.flow),
            style = AppTheme.typography.title,
        )
    }

    /**
     * The receiver scope is not used in the body; only the cancel label is drawn, in the button
     * style.
     */
    val cancelButtonContent: @Composable m7_2.() -> Unit = {
        gq.o(
            a1.i_2.d(R.string.action_cancel),
            style = AppTheme.typography.button,
        )
    }

    /**
     * Matches the cancel lambda except that it uses the save string.
     */
    val saveButtonContent: @Composable m7_2.() -> Unit = {
        gq.o(
            a1.i_2.d(R.string.action_save),
            style = AppTheme.typography.button,
        )
    }

    /**
     * The flow has no triggers or actions, so this preview shows only the editor with the two
     * globals passed in.
     */
    val globalPreviewContent: @Composable () -> Unit = {
        val editorState = FlowEditorState(
            flow = RenderFlow.Builder("preview").build(),
            globals = listOf(
                GlobalVar.Builder("GlobalA").build(),
                GlobalVar.Builder("GlobalB").build(),
            ),
        )
        FlowEditor(
            editorState,
            event = {},
        )
    }

    /**
     * Adds one trigger and one action of each listed type, so a single preview covers cron,
     * manual, delay and global.
     */
    val cronPreviewContent: @Composable () -> Unit = {
        val editorState = FlowEditorState(
            flow = RenderFlow.Builder("preview")
                .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_CRON).build())
                .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build())
                .addAction(RenderFlowAction.Builder(RenderFlowActionType.A_DELAY).build())
                .addAction(RenderFlowAction.Builder(RenderFlowActionType.A_GLOBAL).build())
                .build(),
            globals = listOf(
                GlobalVar.Builder("GlobalA").build(),
                GlobalVar.Builder("GlobalB").build(),
            ),
        )
        FlowEditor(
            editorState,
            event = {},
        )
    }

    /**
     * Same globals as the other editor previews, but the flow holds just one manual trigger.
     */
    val manualTriggerPreviewContent: @Composable () -> Unit = {
        val editorState = FlowEditorState(
            flow = RenderFlow.Builder("preview").addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build()).build(),
            globals = listOf(
                GlobalVar.Builder("GlobalA").build(),
                GlobalVar.Builder("GlobalB").build(),
            ),
        )
        FlowEditor(
            editorState,
            event = {},
        )
    }

    /**
     * No globals are passed here; a FlowState built from the default trigger is supplied instead,
     * and the task picker sheet is shown rather than the editor.
     */
    val delayActionPreviewContent: @Composable () -> Unit = {
        val editorState = FlowEditorState(
            flow = RenderFlow.Builder("preview").build(),
            flowState = FlowState(RenderFlowTrigger.createDefault()),
        )
        FlowTaskPickerUIBottomSheet(
            editorState,
            actionBar = {},
        )
    }
}
