/*
 * Serializes a render module's settings into a Gson JsonWriter. Only keys the module's spec
 * recognizes are kept, and only values that are computed or differ from their default.
 * keysToRemove filters keys, forExport keeps internal_id for globals layers, and resolveIds
 * rewrites KFile strings into provider-file URI strings. Every value goes through one JsonElement
 * adapter, created from the app's Gson on first use and then reused.
 */
package org.lansaza.lib.render

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.Strictness
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.CrashHelper
import org.lansaza.lib.utils.JsonUtils

object RenderModuleSettingsWriter {

    private val elementAdapterLazy = lazy {
        createElementAdapter()
    }

    /**
     * Write to the Json Writer [writer] the settings [sourceSettings] of the [RenderModule]
     * [renderModule], as its spec knows them. Don't write keys specified by [keysToRemove]
     */
    @JvmStatic
    @Throws(IOException::class)
    fun write(
        renderModule: RenderModule,
        sourceSettings: JsonObject,
        writer: JsonWriter,
        keysToRemove: Set<String>,
        forExport: Boolean,
        resolveIds: Boolean
    ) {
        // Lenient strictness lets the writer emit values that strict mode would refuse, such as
        // NaN or infinite numbers.
        writer.strictness = Strictness.LENIENT
        renderModule.let { module ->
            val spec = module.spec
            for ((key, elem) in sourceSettings.entrySet()) {
                var e = elem
                // A removed key is skipped, with one exception: internal_id is still written when
                // the module is a GlobalsLayerModule and forExport is true.
                if (keysToRemove.contains(key) && (key != "internal_id" || module !is GlobalsLayerModule || !forExport)) {
                    continue
                }
                val setting = spec.getSetting(module, key)
                if (setting == null) {
                    // Keys unknown to the spec are dropped from the output. Only internal_id is
                    // dropped without a warning.
                    if (key != "internal_id") {
                        KLog.w(logTag(), "Purging non existing key: $key")
                    }
                    continue
                }
                // Computed settings are always written. Other settings are written only when their
                // value differs from the spec default, so defaults are restored implicitly on
                // read.
                if (setting.isComputed || !setting.isDefault(module, e)) {
                    writer.name(key)
                    if (resolveIds) {
                        // Only one level is rewritten: each global's properties are read as
                        // primitives, and KFile strings among them become provider URIs.
                        if (key == "globals_list" && e.isJsonObject) {
                            val newGlobals = JsonObject()
                            e.asJsonObject.run {
                                keySet().forEach { globalName ->
                                    val from = get(globalName).asJsonObject
                                    val to = JsonObject()
                                    from.keySet().forEach { propName ->
                                        val primitive = from.getAsJsonPrimitive(propName)
                                        if (primitive.isString && KFile.isKfileString(primitive.asString)) {
                                            to.addProperty(
                                                propName,
                                                KFile.Builder(primitive.asString).build().asProviderFile().uriString
                                            )
                                        } else {
                                            to.add(propName, primitive)
                                        }
                                    }
                                    newGlobals.add(globalName, to)
                                }
                            }
                            e = newGlobals
                        } else if (e.isJsonPrimitive && e.asJsonPrimitive.isString && KFile.isKfileString(e.asString)) {
                            e = JsonPrimitive(KFile.Builder(e.asString).build().asProviderFile().uriString)
                        }
                    }
                    // The key name has already been written, so the fallback writes 0 to keep a
                    // value after it. The failure is also logged and reported through CrashHelper.
                    try {
                        elementAdapter.write(writer, e)
                    } catch (ex: IllegalArgumentException) {
                        KLog.e(logTag(), "Error writing setting: $key=$e", ex)
                        CrashHelper.handleSilentException(module.kContext.appContext, ex)
                        elementAdapter.write(writer, JsonPrimitive(0))
                    }
                }
            }
        }
    }

    fun createElementAdapter(): TypeAdapter<JsonElement> {
        // Uses the app-wide Gson so JsonElement encoding matches the rest of the app.
        return KustomAppUtils.getGson().getAdapter(JsonElement::class.java)
    }

    private val elementAdapter: TypeAdapter<JsonElement> by elementAdapterLazy
}
