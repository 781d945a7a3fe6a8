package org.lansaza.lib.mcpcore

import com.google.gson.reflect.TypeToken

/**
 * The arguments of one API call by name (path, query and body values alike). JSON parameters may
 * come as parsed maps/lists or as JSON text.
 */
class CallArguments(private val values: Map<String, Any?>) {

    /** The value as text; a map or list is given back as JSON. */
    fun getString(name: String): String? = when (val value = values[name]) {
        null -> null
        is String -> value
        is Map<*, *>, is Collection<*> -> PresetApiRegistry.gson.toJson(value)
        else -> value.toString()
    }

    fun getInt(name: String, default: Int): Int = when (val value = values[name]) {
        is Number -> value.toInt()
        else -> value?.toString()?.trim()?.toIntOrNull() ?: default
    }

    @Suppress("UNCHECKED_CAST")
    fun getMap(name: String): Map<String, Any?>? = when (val value = values[name]) {
        null -> null
        is Map<*, *> -> value as Map<String, Any?>
        else -> PresetApiRegistry.gson.fromJson(value.toString(), object : TypeToken<Map<String, Any?>>() {}.type)
    }
}
