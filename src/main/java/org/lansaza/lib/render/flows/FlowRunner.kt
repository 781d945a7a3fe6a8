package org.lansaza.lib.render.flows

import org.lansaza.lib.KLog
import org.lansaza.lib.render.flows.actions.FlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowAction

/**
 * Runs the actions of a flow in order, handing each the result of the one before ("$i$" in its
 * formulas), until one stops the flow.
 */
class FlowRunner(private val tag: String) {

    fun run(job: FlowJob, actions: List<RenderFlowAction>): FlowActionResult<*> {
        var result: FlowActionResult<*> = FlowActionResult<Any>(null)
        for (action in actions) {
            job.setVariable("i", result.value?.toString() ?: "")
            result = action.spec.execute(job, action, result)
            if (job.isDebug) KLog.d(tag, "Flow %s %s -> %s", job.id, action.type, result.value)
            if (result.stopped) break
        }
        return result
    }

    companion object {
        @JvmStatic
        fun create(tag: String) = FlowRunner(tag)
    }
}
