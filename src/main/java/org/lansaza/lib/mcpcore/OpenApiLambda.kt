/*
 * Builds an OpenAPI 3.1.0 document as nested maps from PresetApiRegistry.endpoints, leaving out
 * fire-and-forget endpoints; endpoints that share a path are grouped under one path entry, keyed
 * by lowercased HTTP method.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** OpenApi tool: the OpenAPI 3.1 document of the registry; fire-and-forget (debug) calls are left out. */
internal class OpenApiLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments): Any? {
        // Linked maps keep the registry order of paths and methods; when two endpoints share a
        // path and method, the later one replaces the earlier.
        val paths = linkedMapOf<String, MutableMap<String, Any>>()
        // A parameter goes "in" path when the path contains "{name}", so "id" on "/modules/{id}"
        // is a path parameter; any other is a query parameter.
        PresetApiRegistry.endpoints.filterNot { it.fireAndForget }.forEach { endpoint ->
            paths.getOrPut(endpoint.path) { linkedMapOf() }[endpoint.method.lowercase()] = mapOf(
                "operationId" to endpoint.name,
                "summary" to endpoint.summary,
                "parameters" to endpoint.params.map { param ->
                    mapOf(
                        "name" to param.name,
                        "in" to if (endpoint.path.contains("{${param.name}}")) "path" else "query",
                        "required" to param.required,
                        "description" to param.description,
                        "schema" to listOfNotNull(
                            "type" to when (param.type) {
                                // JSON parameters are declared as objects, and listOfNotNull drops
                                // the default pair when there is none, which leaves only the type.
                                ParamType.STRING -> "string"
                                ParamType.INT -> "integer"
                                ParamType.JSON -> "object"
                            },
                            param.default?.let { "default" to it },
                        ).toMap(),
                    )
                },
            )
        }
        return mapOf(
            "openapi" to "3.1.0",
            "info" to mapOf("title" to "Preset editor API", "version" to "1"),
            "paths" to paths,
        )
    }
}
