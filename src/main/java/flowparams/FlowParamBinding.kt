package flowparams

import org.lansaza.lib.render.flows.FlowJob
import org.lansaza.lib.render.flows.FlowTaskDef

/**
 * Ties one parameter of a trigger or action (by its id) to the text the editor shows for it. The
 * stored value is the text as typed (it may be a formula); with a flow job at hand the editor also
 * shows what the formula gives now.
 */
data class FlowParamBinding<T>(val id: String) {

    data class Resolved(val value: String?, val errorLabel: String? = null, val editable: Boolean = true)

    /** The value to store for [text]: blank text stores nothing. */
    fun resolve(text: String?, job: FlowJob?): Resolved =
        Resolved(text?.takeIf { it.isNotBlank() })

    /** The text to show for a stored value: what its formula gives when a flow job is at hand. */
    fun format(value: String, job: FlowJob?): String = job?.evaluate(value) ?: value

    /** Values are read by the task when the flow runs; nothing to apply ahead. */
    fun applyValue(value: String?, job: FlowJob?) {}
}

/** The binding of the parameter [id] when this kind of task reads it, else null. */
fun FlowTaskDef.bindingFor(id: String): FlowParamBinding<*>? =
    if (id in params) FlowParamBinding<String>(id) else null
