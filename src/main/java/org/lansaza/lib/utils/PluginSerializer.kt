package org.lansaza.lib.utils

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.InputStream
import org.lansaza.lib.serialization.GsonFactory

/**
 * Reads and writes the JSON that the app stores and exchanges with its plug-ins
 */
object PluginSerializer {

    private val prettyGson by lazy { GsonFactory.getDefault().newBuilder().setPrettyPrinting().create() }

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T? = GsonFactory.getDefault().fromJson(json, clazz)

    @JvmStatic
    fun <T> parse(input: InputStream, clazz: Class<T>): T? =
        input.bufferedReader(Charsets.UTF_8).use { GsonFactory.getDefault().fromJson(it, clazz) }

    @JvmStatic
    fun deserialize(json: String): JsonElement = JsonParser.parseString(json)

    @JvmStatic
    fun toJson(value: Any?): String = GsonFactory.getDefault().toJson(value)

    /**
     * The same JSON written in one layout (indented), whatever layout it came in
     */
    @JvmStatic
    fun normalize(json: String): String = prettyGson.toJson(JsonParser.parseString(json))
}
