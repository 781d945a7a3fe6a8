package org.lansaza.lib.render.flows

import com.google.gson.annotations.SerializedName

/**
 * A step of a flow (a trigger or an action) with its parameters, kept as text: a value may be a
 * formula, evaluated when the step runs.
 */
abstract class RenderFlowTask(
    @SerializedName("params") val params: Map<String, String> = emptyMap(),
) {
    fun getParamString(id: String, default: String?): String? = params[id] ?: default
}
