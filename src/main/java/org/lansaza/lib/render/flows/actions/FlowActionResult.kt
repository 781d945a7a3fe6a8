package org.lansaza.lib.render.flows.actions

/**
 * What an action handed on to the next one: its value and the kind of that value. A stopped
 * result ends the flow.
 */
data class FlowActionResult<T>(
    val value: T?,
    val output: RenderFlowActionOutput = RenderFlowActionOutput.TEXT,
    val stopped: Boolean = false,
)
