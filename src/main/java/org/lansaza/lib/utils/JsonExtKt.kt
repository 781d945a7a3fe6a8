/*
 * Helpers for reading and writing Gson trees and for converting between JSON text and objects, all
 * through the shared GsonFactory.getDefault() instance. The get readers look up one direct child
 * via getElement and give null when it is missing or of another JSON kind. The parse and fromJson
 * helpers differ in how bad input surfaces: some give null or skip items, while parseJson and
 * readJson throw.
 */
package org.lansaza.lib.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import kotlin.reflect.KClass
import org.lansaza.lib.extensions.findEnumIgnoreCase
import org.lansaza.lib.serialization.GsonFactory

/**
 * A null value removes the key instead of storing JSON null; anything that is not a JsonElement,
 * number, boolean or string is stored as its toString() text.
 */
fun JsonObject.putJsonValue(key: String, value: Any?) {
    when (value) {
        null -> remove(key)
        is JsonElement -> add(key, value)
        is Number -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is String -> addProperty(key, value)
        else -> addProperty(key, value.toString())
    }
}

/**
 * Malformed text gives an empty list, and each element that Gson fails to convert is skipped, so
 * the result can be shorter than the array.
 */
fun <T : Any> String.parseList(type: Class<T>): List<T> {
    val result = arrayListOf<T>()
    val array = fromJsonOrNull(JsonArray::class.java)
    if (array != null) {
        for (i in 0 until array.size()) {
            try {
                result.add(GsonFactory.getDefault().fromJson(array.get(i), type))
            } catch (e: JsonSyntaxException) {
            }
        }
    }
    return result
}

fun String.parseStringArray(): Array<String> {
    val result = arrayListOf<String>()
    val array = fromJsonOrNull(JsonArray::class.java)
    if (array != null) {
        for (i in 0 until array.size()) {
            // Nothing is caught here, so an element that asString cannot read, such as a nested
            // object, throws out of the call.
            result.add(array.get(i).asString)
        }
    }
    return result.toTypedArray()
}

fun <T : Enum<T>> JsonElement.getEnum(name: String, enumClass: KClass<T>): T {
    val jsonValue = getElement(name)
    // Only primitives yield a string; a missing key, a JSON null or a nested value passes null on
    // to findEnumIgnoreCase.
    val jsonString = if (jsonValue != null && jsonValue.isJsonPrimitive) {
        jsonValue.asString
    } else {
        null
    }
    return jsonString.findEnumIgnoreCase(enumClass)
}

fun JsonElement.getInteger(name: String): Int? {
    val jsonValue = getElement(name)
    return if (jsonValue != null && jsonValue.isJsonPrimitive) {
        // Reading through asString accepts both 12 and "12", while 12.5 or non-numeric text gives
        // null.
        jsonValue.asString.toIntOrNull()
    } else {
        null
    }
}

fun JsonElement.getArray(name: String): JsonArray? {
    val jsonValue = getElement(name)
    return if (jsonValue != null && jsonValue.isJsonArray) {
        jsonValue.asJsonArray
    } else {
        null
    }
}

/**
 * Only direct children are looked up. A receiver that is no object, or a missing key, gives null.
 */
fun JsonElement.getElement(name: String): JsonElement? {
    return if (this.isJsonObject && this.asJsonObject.has(name)) {
        this.asJsonObject.get(name)
    } else {
        null
    }
}

fun JsonElement.getObject(name: String): JsonObject? {
    val jsonValue = getElement(name)
    return if (jsonValue != null && jsonValue.isJsonObject) {
        jsonValue.asJsonObject
    } else {
        null
    }
}

fun JsonElement.getString(name: String): String? {
    val jsonValue = getElement(name)
    return if (jsonValue != null && jsonValue.isJsonPrimitive) {
        jsonValue.asString
    } else {
        null
    }
}

@Throws(UnsupportedEncodingException::class)
fun <T> InputStream.readJson(type: Class<T>): T {
    // use closes the reader and, with it, this stream; bad JSON throws from Gson.
    return InputStreamReader(this, "UTF-8").use { reader -> GsonFactory.getDefault().fromJson(reader, type) }
}

@Throws(JsonSyntaxException::class)
fun <T> String.parseJson(type: Class<T>): T? {
    return GsonFactory.getDefault().fromJson(this, type)
}

fun <T : Any> JsonElement.fromJsonElement(type: Class<T>): T? {
    return try {
        GsonFactory.getDefault().fromJson(this, type)
    } catch (e: JsonSyntaxException) {
        null
    }
}

fun <T : Any> String.fromJsonOrNull(type: Class<T>): T? {
    return try {
        GsonFactory.getDefault().fromJson(this, type)
    } catch (e: JsonSyntaxException) {
        null
    }
}

/**
 * Takes a full Type, so generic targets such as a list of a given class can be read.
 */
fun <T : Any> String.fromJsonType(type: Type): T? {
    return try {
        GsonFactory.getDefault().fromJson(this, type)
    } catch (e: JsonSyntaxException) {
        null
    }
}

/**
 * serializeNulls writes JsonNull members as explicit nulls in the text.
 */
fun JsonElement.toJsonString(): String {
    // A derived builder is used, so the shared GsonFactory.getDefault() keeps its own settings.
    return GsonFactory.getDefault().newBuilder().serializeNulls().create().toJson(this)
}

/**
 * Uses the shared instance's settings unchanged, so null handling can differ from toJsonString.
 */
fun Any.toJson2(): String {
    return GsonFactory.getDefault().toJson(this)
}
