package org.lansaza.lib.render.flows

import com.google.gson.annotations.SerializedName
import org.lansaza.lib.extensions.randomId
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType

/**
 * A step of a flow (a trigger or an action) with its parameters, kept as text: a value may be a
 * formula, evaluated when the step runs.
 */
abstract class RenderFlowTask(
    @SerializedName("params") val params: Map<String, String> = emptyMap(),
) {
    /** Identifies the step inside its flow (the editor moves, replaces and removes steps by it). */
    @SerializedName("id")
    private var taskId: String? = null

    /** Steps stored without an id get one on first use. */
    var id: String
        get() = taskId ?: randomId(8, "task").also { taskId = it }
        internal set(value) {
            taskId = value
        }

    abstract val type: Enum<*>

    abstract val spec: FlowTaskDef

    fun getParamString(id: String, default: String?): String? = params[id] ?: default

    companion object {
        /** A new trigger or action of the type named [typeName], null for an unknown name. */
        @JvmStatic
        fun create(typeName: String?): RenderFlowTask? =
            RenderFlowTriggerType.entries.firstOrNull { it.name == typeName }?.let { RenderFlowTrigger(it) }
                ?: RenderFlowActionType.entries.firstOrNull { it.name == typeName }?.let { RenderFlowAction(it) }
    }
}
