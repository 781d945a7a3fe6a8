package org.lansaza.lib.serialization

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Lists and other values stored as JSON text in the settings
 */
object ListSerializer {

    /**
     * The strings of a JSON array; empty for blank or malformed text
     */
    @JvmStatic
    fun decode(json: String?): Array<String> {
        if (json.isNullOrBlank()) return arrayOf()
        return try {
            JsonParser.parseString(json).asJsonArray.map { it.asString }.toTypedArray()
        } catch (e: RuntimeException) {
            arrayOf()
        }
    }

    /**
     * The JSON array text of the strings
     */
    @JvmStatic
    fun encode(values: Iterable<String>): String = JsonArray().apply { values.forEach { add(it) } }.toString()

    @JvmStatic
    fun <T> fromJson(element: JsonElement?, clazz: Class<T>): T? = GsonFactory.getDefault().fromJson(element, clazz)

    @JvmStatic
    fun serialize(value: Any?): String = GsonFactory.getDefault().toJson(value)
}
