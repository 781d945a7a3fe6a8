package org.lansaza.lib.floweditor.ui

import editorstate.FlowState
import messages.ErrorMessage
import messages.ErrorMessageSource
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow

/** The flow editor's state: the flow being edited, the open sheet, the globals, messages and dialog. */
data class EditorUiState(
    val isDev: Boolean = false,
    val flow: RenderFlow = RenderFlow.Builder("").build(),
    val flowState: FlowState? = null,
    val globalVars: List<GlobalVar> = emptyList(),
    val messages: List<ErrorMessage> = emptyList(),
    val dialog: DialogState? = null,
) : ErrorMessageSource {
    override val errorMessages: List<ErrorMessage>
        get() = messages
}
