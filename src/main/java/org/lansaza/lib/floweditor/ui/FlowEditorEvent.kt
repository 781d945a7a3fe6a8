/*
 * User actions of the flow editor screen: objects for actions without data, such as Back, Save,
 * Test or ending a task edit, and data classes carrying what the action needs: the edited flow, a
 * trigger or action type to add, a task, a parameter with its new text or a dialog.
 */
package org.lansaza.lib.floweditor.ui

import flowparams.FlowParamEntry
import org.lansaza.lib.render.flows.FlowTask
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger

/** What the user did on the flow editor screen; FlowEditorViewModel.onEvent handles each. */
sealed class FlowEditorEvent {
    object BackPressed : FlowEditorEvent()
    object Save : FlowEditorEvent()
    object Test : FlowEditorEvent()
    object ClosePlayState : FlowEditorEvent()
    /**
     * Holds the whole edited flow; the title field sends a copy with only the title changed.
     */
    data class FlowChanged(val flow: RenderFlow) : FlowEditorEvent()
    data class AddTrigger(val trigger: RenderFlowTrigger) : FlowEditorEvent()
    data class AddAction(val type: RenderFlowActionType) : FlowEditorEvent()
    data class MoveAction(val from: String, val to: String) : FlowEditorEvent()
    data class TaskSelected(val action: RenderFlowTask) : FlowEditorEvent()
    data class TaskType(val type: String) : FlowEditorEvent()
    data class TaskParamChangeEvent(val param: FlowParamEntry, val value: String) : FlowEditorEvent()
    object TaskEditDoneEvent : FlowEditorEvent()
    data class TaskDeleteEvent(val task: FlowTask) : FlowEditorEvent()
    data class ShowDialog(val dialog: DialogState?) : FlowEditorEvent()
    data class FlowValue(val flowId: String, val value: String) : FlowEditorEvent()
}
