package org.lansaza.lib.render.flows

import flowparams.FlowParamBinding
import flowparams.FlowParamEntry

/** A trigger or action open in the flow editor, with one entry per parameter it reads. */
data class FlowTask(
    val action: RenderFlowTask?,
    val entries: List<FlowParamEntry> = emptyList(),
) {
    /** Puts [entry] in place of the entry with the same parameter id. */
    fun withEntry(entry: FlowParamEntry): FlowTask =
        copy(entries = entries.map { if (it.binding.id == entry.binding.id) entry else it })

    companion object {
        /** The task of [action], its entries filled from its stored parameters ([job] shows what they give). */
        @JvmStatic
        fun create(action: RenderFlowTask, job: FlowJob?): FlowTask = FlowTask(
            action,
            action.spec.params.map { id ->
                val binding = FlowParamBinding<String>(id)
                val value = action.getParamString(id, "") ?: ""
                FlowParamEntry(binding, value, value.takeIf { it.isNotEmpty() }?.let { binding.format(it, job) })
            },
        )
    }
}
