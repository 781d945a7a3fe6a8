package org.lansaza.lib.render

import org.lansaza.api.preset.PresetInfo

import com.google.gson.JsonObject
import org.lansaza.lib.KLog
import org.lansaza.lib.KContext
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.utils.CrashHelper
import org.lansaza.lib.utils.JsonUtils

/**
 * Class responsible for instantiating render modules
 */
class RenderModuleInflater(private val kContext: KContext) {


    private var className: String? = null

    private var config: JsonObject? = null

    private var parentModule: RenderModule? = null

    private var presetInfo: PresetInfo? = null

    /**
     * Builds a new render module from the configuration
     * @return the new module
     */
    private fun createModule(): RenderModule {
        // An explicit class name wins over the config's "internal_type". A null or empty result is
        // rejected below.
        val type = className ?: JsonUtils.getString(config, "internal_type")
        if (type.isNullOrEmpty()) {
            throw IllegalArgumentException("Empty type, config: $config")
        }
        // A module inflated by class name alone starts from empty settings.
        val config = this.config ?: JsonObject()
        // Only RootLayerModule receives the preset info, and every other type ignores it.
        return when (type) {
            "RootLayerModule" -> RootLayerModule(kContext, parentModule, config, presetInfo)
            "ShapeModule" -> ShapeModule(kContext, parentModule, config)
            "CurvedTextModule" -> CurvedTextModule(kContext, parentModule, config)
            "OverlapLayerModule" -> OverlapLayerModule(kContext, parentModule, config)
            "StackLayerModule" -> StackLayerModule(kContext, parentModule, config)
            "TextModule" -> TextModule(kContext, parentModule, config)
            "BitmapModule" -> BitmapModule(kContext, parentModule, config)
            "MovieModule" -> MovieModule(kContext, parentModule, config)
            "SeriesModule" -> SeriesModule(kContext, parentModule, config)
            "FontIconModule" -> FontIconModule(kContext, parentModule, config)
            "ProgressModule" -> ProgressModule(kContext, parentModule, config)
            "KomponentModule" -> KomponentModule(kContext, parentModule, config)
            else -> throw RuntimeException("Unknown module type: $type, config: $config")
        }
    }

    /**
     * Tries to build a new render module from the configuration
     * @return the new module or null if instantiation failed
     */
    fun inflate(): RenderModule? {
        // Any exception from construction, including an unknown or empty type, is logged and
        // reported, and null is returned, so callers must handle null.
        return try {
            createModule()
        } catch (e: Exception) {
            KLog.warnThrowable(getTag(), "Instantiating render module", e)
            CrashHelper.handleSilentException(kContext.appContext, e)
            null
        }
    }

    /**
     * Sets the class name for the module we want to create
     * @param className name of the class
     * @return the builder
     */
    fun setClassName(className: String): RenderModuleInflater {
        // Setters keep their values across build calls, so one inflater reused for several modules
        // carries forward anything not set again.
        this.className = className
        return this
    }

    /**
     * Sets the configuration for the module
     * @param config JsonObject representing the configuration
     * @return the builder
     */
    fun setSettings(config: JsonObject?): RenderModuleInflater {
        this.config = config
        return this
    }

    fun setPresetInfo(info: PresetInfo?): RenderModuleInflater {
        this.presetInfo = info
        return this
    }

    /**
     * Set the parent for the module we want to create
     * @param parent the parent
     * @return the builder
     */
    fun setParent(parent: RenderModule?): RenderModuleInflater {
        this.parentModule = parent
        return this
    }

}
