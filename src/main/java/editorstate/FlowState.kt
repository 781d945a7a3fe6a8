package editorstate

import org.lansaza.lib.render.flows.FlowParam
import org.lansaza.lib.render.flows.FlowTask

/**
 * What the flow editor's bottom sheet shows: a task being edited, the list of kinds to add
 * ([params], by type name) or the status of a test run.
 */
data class FlowState(
    val task: FlowTask? = null,
    val params: Map<String, FlowParam>? = null,
    val status: FlowStatusMap? = null,
)
