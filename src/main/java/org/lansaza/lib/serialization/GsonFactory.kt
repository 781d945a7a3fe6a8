package org.lansaza.lib.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's Gson instances
 */
object GsonFactory {

    private val defaultGson: Gson by lazy { build() }

    /**
     * A new compact Gson that keeps special floating point values and leaves HTML as it is
     */
    fun build(): Gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .disableHtmlEscaping()
        .create()

    /**
     * The shared compact Gson
     */
    fun getDefault(): Gson = defaultGson
}
