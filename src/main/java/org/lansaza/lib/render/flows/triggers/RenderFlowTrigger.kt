package org.lansaza.lib.render.flows.triggers

import com.google.gson.annotations.SerializedName
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerDef

/** What starts a flow: manual, once at a time, on a cron schedule or when a formula turns true. */
class RenderFlowTrigger(
    @SerializedName("type") override val type: RenderFlowTriggerType,
    params: Map<String, String> = emptyMap(),
) : RenderFlowTask(params) {

    override val spec: RenderFlowTriggerDef
        get() = type.renderFlowTriggerDef

    override fun equals(other: Any?) = other is RenderFlowTrigger && other.type == type && other.params == params

    override fun hashCode() = type.hashCode() * 31 + params.hashCode()

    class Builder private constructor(private val type: RenderFlowTriggerType, params: Map<String, String>) {
        private val params = LinkedHashMap(params)
        private var id: String? = null

        constructor(type: RenderFlowTriggerType) : this(type, emptyMap())
        constructor(trigger: RenderFlowTrigger) : this(trigger.type, trigger.params) {
            id = trigger.id
        }

        fun withParam(key: String, value: String) = apply { params[key] = value }
        fun withParams(values: Map<String, String>) = apply { params.putAll(values) }
        fun build() = RenderFlowTrigger(type, params.toMap()).also { built -> id?.let { built.id = it } }
    }

    companion object {
        /** The trigger a new flow step starts as: started by hand. */
        @JvmStatic
        fun createDefault() = RenderFlowTrigger(RenderFlowTriggerType.T_MANUAL)
    }
}
