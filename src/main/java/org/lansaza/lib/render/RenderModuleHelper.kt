/*
 * Exposes a RenderModule's context and settings, and builds a settings copy by having the module
 * fill a new SettingsCopy, passing this object's fixed key set.
 */
package org.lansaza.lib.render

import android.content.Context
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Collections
import org.lansaza.lib.utils.SettingsCopy

/**
 * Some helpers for working with RenderModule's
 */
object RenderModuleHelper {

    private val excludedKeys: Set<String> = setOf("internal_id")

    fun contextOf(module: RenderModule): Context = module.context

    fun settingsOf(module: RenderModule): JsonObject = module.settings

    @Throws(IOException::class)
    fun settingsCopy(module: RenderModule): JsonObject {
        val output = SettingsCopy()
        // The shared set is wrapped read-only so the module cannot change it for later calls.
        module.getSettingsCopy(output, Collections.unmodifiableSet(excludedKeys), null, false, false, false)
        return output.json.asJsonObject
    }
}
