package org.lansaza.lib.render.flows

import flowparams.FlowParamType

/**
 * What the editor needs to know of a kind of trigger or action: its label and icon, the ids of the
 * parameters it reads (in the order they are edited) and whether a flow may hold it more than once.
 */
interface FlowTaskDef {
    val titleRes: Int
    val iconRes: Int
    val params: List<String>
    val isMultiple: Boolean get() = true
    /** How the editor edits each parameter; one left out is text. */
    val paramTypes: Map<String, FlowParamType> get() = emptyMap()
}
