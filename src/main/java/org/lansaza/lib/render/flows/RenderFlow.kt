package org.lansaza.lib.render.flows

import org.lansaza.config.BuildEnv

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.extensions.randomId
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger

/** Where a flow runs. */
enum class RenderFlowTargetDevice { ALL, PHONE, WATCH }

/**
 * A flow of a preset: when one of its triggers fires, its actions run in order. Stored as JSON in
 * the layer's "internal_flows" array.
 */
data class RenderFlow(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("target") val targetDevice: RenderFlowTargetDevice = RenderFlowTargetDevice.ALL,
    @SerializedName("triggers") val triggers: List<RenderFlowTrigger> = emptyList(),
    @SerializedName("actions") val actions: List<RenderFlowAction> = emptyList(),
) {
    fun toJson(): String = gson.toJson(this)

    /** The trigger or action with [id], null when there is none. */
    fun findAction(id: String?): RenderFlowTask? =
        triggers.firstOrNull { it.id == id } ?: actions.firstOrNull { it.id == id }

    /** Whether the flow runs on this kind of device (phone-only flows do not run on a watch, and the reverse). */
    val isEnabled: Boolean
        get() = when (targetDevice) {
            RenderFlowTargetDevice.PHONE -> !BuildEnv.isWatch()
            RenderFlowTargetDevice.WATCH -> BuildEnv.isWatch()
            RenderFlowTargetDevice.ALL -> true
        }

    class Builder private constructor(
        private var id: String,
        private var title: String,
        private var targetDevice: RenderFlowTargetDevice,
    ) {
        private val triggers = ArrayList<RenderFlowTrigger>()
        private val actions = ArrayList<RenderFlowAction>()

        constructor(title: String) : this(randomId(8, "flow"), title, RenderFlowTargetDevice.ALL)

        constructor(flow: RenderFlow) : this(flow.id, flow.title, flow.targetDevice) {
            triggers.addAll(flow.triggers)
            actions.addAll(flow.actions)
        }

        fun setTitle(title: String) = apply { this.title = title }
        fun setTargetDevice(device: RenderFlowTargetDevice) = apply { this.targetDevice = device }
        fun addTrigger(trigger: RenderFlowTrigger) = apply { triggers.add(trigger) }
        /** Adds a trigger to the triggers and an action to the actions. */
        fun addAction(action: RenderFlowTask) = apply {
            when (action) {
                is RenderFlowTrigger -> triggers.add(action)
                is RenderFlowAction -> actions.add(action)
            }
        }

        fun removeAction(id: String) = apply {
            triggers.removeAll { it.id == id }
            actions.removeAll { it.id == id }
        }

        /** Puts the step with [fromId] at the place of the one with [toId] (both in the same list). */
        fun moveAction(fromId: String, toId: String) = apply {
            move(triggers, fromId, toId)
            move(actions, fromId, toId)
        }

        /** Puts [action] in place of the step with the same id. */
        fun replaceAction(action: RenderFlowTask) = apply {
            when (action) {
                is RenderFlowTrigger -> triggers.replaceAll { if (it.id == action.id) action else it }
                is RenderFlowAction -> actions.replaceAll { if (it.id == action.id) action else it }
            }
        }

        private fun <T : RenderFlowTask> move(list: MutableList<T>, fromId: String, toId: String) {
            val from = list.indexOfFirst { it.id == fromId }
            val to = list.indexOfFirst { it.id == toId }
            if (from >= 0 && to >= 0) list.add(to, list.removeAt(from))
        }

        fun build() = RenderFlow(id, title, targetDevice, triggers.toList(), actions.toList())
    }

    companion object {
        private val gson = Gson()

        /** Reads a flow from its JSON, null when the text is not a valid flow. */
        @JvmStatic
        fun fromJson(json: String?): RenderFlow? = try {
            gson.fromJson(json, RenderFlow::class.java)?.takeIf { it.id.isNotEmpty() }?.let {
                // Gson leaves absent lists null, whatever the defaults say.
                @Suppress("SENSELESS_COMPARISON")
                it.copy(
                    targetDevice = it.targetDevice ?: RenderFlowTargetDevice.ALL,
                    triggers = it.triggers ?: emptyList(),
                    actions = it.actions ?: emptyList(),
                )
            }
        } catch (e: Exception) {
            null
        }
    }
}
