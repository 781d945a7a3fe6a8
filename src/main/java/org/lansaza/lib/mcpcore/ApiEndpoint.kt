/*
 * Declares editor API endpoints through a small Kotlin DSL. buildRegistry runs a block on a
 * RegistryBuilder, whose get, post, patch and delete methods each run an EndpointBuilder block and
 * build an ApiEndpoint straight away, appended in declaration order. Each endpoint keeps its
 * metadata and a suspend handler, which call invokes with an EditorSession and the call's
 * arguments.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** What an endpoint runs: the session it acts on and the arguments of the call. */
typealias ApiHandler = suspend (EditorSession, CallArguments) -> Any?

enum class ParamType { STRING, INT, JSON }

/**
 * The default is kept as text whatever the parameter type is.
 */
data class ApiParam(
    val name: String,
    val type: ParamType,
    val required: Boolean,
    val default: String?,
    val description: String,
)

/**
 * One call of the editor API: its name, HTTP method and path, the parameters it reads and the
 * handler that runs it on an [EditorSession].
 */
class ApiEndpoint(
    val name: String,
    val method: String,
    val path: String,
    val summary: String,
    val params: List<ApiParam>,
    val mutating: Boolean,
    val fireAndForget: Boolean,
    private val handler: ApiHandler,
) {
    suspend fun call(session: EditorSession, arguments: CallArguments): Any? = handler(session, arguments)
}

/**
 * Collects one endpoint's settings. Calls inside the block may come in any order: a repeated
 * summary or handler keeps the last value, and each param call adds another parameter.
 */
class EndpointBuilder internal constructor(private val name: String, private val method: String, private val path: String) {
    private var summary = ""
    private val params = mutableListOf<ApiParam>()
    private var mutating = false
    private var fireAndForget = false
    private var handler: ApiHandler? = null

    fun summary(text: String) {
        summary = text
    }

    fun param(name: String, type: ParamType, required: Boolean, default: String? = null, description: String) {
        params += ApiParam(name, type, required, default, description)
    }

    fun mutating() {
        mutating = true
    }

    fun fireAndForget() {
        fireAndForget = true
    }

    fun handler(handler: ApiHandler) {
        this.handler = handler
    }

    /**
     * A missing handler fails at registration rather than at call time. The params are copied, so
     * the endpoint's list stays fixed.
     */
    internal fun build() = ApiEndpoint(name, method, path, summary, params.toList(), mutating, fireAndForget,
        handler ?: throw IllegalStateException("Endpoint $name has no handler"))
}

class RegistryBuilder internal constructor() {
    internal val endpoints = mutableListOf<ApiEndpoint>()

    private fun add(method: String, name: String, path: String, block: EndpointBuilder.() -> Unit) {
        endpoints += EndpointBuilder(name, method, path).apply(block).build()
    }

    fun get(name: String, path: String, block: EndpointBuilder.() -> Unit) = add("GET", name, path, block)

    fun post(name: String, path: String, block: EndpointBuilder.() -> Unit) = add("POST", name, path, block)

    fun patch(name: String, path: String, block: EndpointBuilder.() -> Unit) = add("PATCH", name, path, block)

    fun delete(name: String, path: String, block: EndpointBuilder.() -> Unit) = add("DELETE", name, path, block)
}

/**
 * Returns a copy of the endpoints in the order they were declared.
 */
fun buildRegistry(block: RegistryBuilder.() -> Unit): List<ApiEndpoint> = RegistryBuilder().apply(block).endpoints.toList()
