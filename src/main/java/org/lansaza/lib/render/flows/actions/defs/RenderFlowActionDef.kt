package org.lansaza.lib.render.flows.actions.defs

import android.content.Intent
import flowparams.FlowParamType
import org.lansaza.lib.R
import org.lansaza.lib.render.flows.FlowTaskDef
import org.lansaza.lib.render.flows.FlowJob
import org.lansaza.lib.render.flows.actions.FlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import java.net.HttpURLConnection
import java.net.URL

/**
 * What a kind of action does when its flow runs. Text parameters are formulas evaluated first;
 * "$i$" in them (the flow variable "i") is the value the previous action handed on.
 */
abstract class RenderFlowActionDef(
    override val titleRes: Int,
    override val iconRes: Int = R.drawable.ic_animations,
    override val params: List<String> = emptyList(),
) : FlowTaskDef {
    abstract fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*>

    protected fun param(job: FlowJob, action: RenderFlowAction, id: String): String =
        job.evaluate(action.getParamString(id, "") ?: "")
}

/** Waits "delay" milliseconds, then hands the input on unchanged. */
object DelayActionDef : RenderFlowActionDef(R.string.flow_action_delay, params = listOf("delay")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        Thread.sleep(param(job, action, "delay").toLongOrNull()?.coerceIn(0, 60_000) ?: 0)
        return input ?: FlowActionResult(null)
    }
}

/** Sets the global "global" to "value" (the input when no value is given). */
object RenderFlowActionSetGlobal : RenderFlowActionDef(R.string.flow_action_global, params = listOf("global", "value")) {
    override val paramTypes = mapOf("global" to FlowParamType.Global)

    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        val name = param(job, action, "global")
        val value = action.getParamString("value", null)?.let { job.evaluate(it) } ?: input?.value?.toString() ?: ""
        job.setGlobal(name, value)
        return FlowActionResult(value)
    }
}

/** Sets the flow variable "name" to "value", readable by later actions as $name$. */
object RenderFlowActionSetLocalVar : RenderFlowActionDef(R.string.flow_action_local, params = listOf("name", "value")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        val value = action.getParamString("value", null)?.let { job.evaluate(it) } ?: input?.value?.toString() ?: ""
        job.setVariable(param(job, action, "name"), value)
        return FlowActionResult(value)
    }
}

/** Downloads "url" and hands its text on. */
object WgetActionDef : RenderFlowActionDef(R.string.flow_action_wget, params = listOf("url")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        val connection = URL(param(job, action, "url")).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        return try {
            FlowActionResult(connection.inputStream.bufferedReader().use { it.readText() }, RenderFlowActionOutput.TEXT)
        } finally {
            connection.disconnect()
        }
    }
}

/** Evaluates "formula" and hands its result on. */
object FormulaActionDef : RenderFlowActionDef(R.string.flow_action_formula, params = listOf("formula")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> =
        FlowActionResult(param(job, action, "formula"))
}

/** Hands on the input as a document (data) for the next action. */
object RenderFlowActionDocument : RenderFlowActionDef(R.string.flow_action_document) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> =
        FlowActionResult(input?.value, RenderFlowActionOutput.DATA)
}

/** Broadcasts the input (or "data") with the action in "action". */
object SendDataActionDef : RenderFlowActionDef(R.string.flow_action_send_data, params = listOf("action", "data")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        val data = action.getParamString("data", null)?.let { job.evaluate(it) } ?: input?.value?.toString() ?: ""
        val intent = Intent(param(job, action, "action")).putExtra("data", data).setPackage(job.appContext.packageName)
        job.appContext.sendBroadcast(intent)
        return FlowActionResult(data)
    }
}

/** Stops the flow when "formula" gives true. */
object RenderFlowActionStopIf : RenderFlowActionDef(R.string.flow_action_stop_if, params = listOf("formula")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> =
        FlowActionResult(input?.value, input?.output ?: RenderFlowActionOutput.TEXT, FlowJob.isTrue(param(job, action, "formula")))
}

/** Opens the intent URI in "uri" (an activity). */
object IntentUriActionDef : RenderFlowActionDef(R.string.flow_action_intent, params = listOf("uri")) {
    override fun execute(job: FlowJob, action: RenderFlowAction, input: FlowActionResult<*>?): FlowActionResult<*> {
        val uri = param(job, action, "uri")
        job.appContext.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return FlowActionResult(uri)
    }
}
