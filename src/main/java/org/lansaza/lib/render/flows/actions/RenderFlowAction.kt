/*
 * Defines a flow action as a type plus text parameters and takes its behaviour from that type. Its
 * builder copies an action, edits the parameters and keeps the id.
 */
package org.lansaza.lib.render.flows.actions

import com.google.gson.annotations.SerializedName
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDef

/** One step a flow runs: set a global, wait, fetch a URL, evaluate a formula... */
class RenderFlowAction(
    @SerializedName("type") override val type: RenderFlowActionType,
    params: Map<String, String> = emptyMap(),
) : RenderFlowTask(params) {

    override val spec: RenderFlowActionDef
        get() = type.renderFlowActionDef

    /**
     * Equality and hash look only at type and params, so two actions with different ids are equal.
     */
    override fun equals(other: Any?) = other is RenderFlowAction && other.type == type && other.params == params

    override fun hashCode() = type.hashCode() * 31 + params.hashCode()

    class Builder private constructor(private val type: RenderFlowActionType, params: Map<String, String>) {
        private val params = LinkedHashMap(params)
        private var id: String? = null

        constructor(type: RenderFlowActionType) : this(type, emptyMap())
        constructor(action: RenderFlowAction) : this(action.type, action.params) {
            id = action.id
        }

        fun withParam(key: String, value: String) = apply { params[key] = value }
        fun withParams(values: Map<String, String>) = apply { params.putAll(values) }
        // The id is carried over only from an action the builder was made from. Otherwise the new
        // action draws a random id the first time it is read.
        fun build() = RenderFlowAction(type, params.toMap()).also { built -> id?.let { built.id = it } }
    }
}
