/*
 * Gives each preset style its export and display defaults. NOTIFICATION answers with fixed
 * notification values, KOMPONENT uses the komponent environment type only for export extension and
 * folder, and other queries fall back to the current environment type from KEnv or to fixed
 * non-notification colors.
 */
package org.lansaza.lib.render

import org.lansaza.lib.KEnv
import org.lansaza.lib.KEnvType
import org.lansaza.lib.options.PreviewBg

@Deprecated("Should be moved to PresetVariant!")
enum class PresetStyle {
    NORMAL,
    KOMPONENT,
    NOTIFICATION;

    fun getDefaultBgColor(): String {
        return if (isNotification) KEnvType.NOTIFICATION.defaultPresetBgColor else KEnv.getEnvType().defaultPresetBgColor
    }

    fun getDefaultPreviewBg(): PreviewBg {
        return if (isNotification) PreviewBg.WHITE else PreviewBg.DK_GRAY
    }

    /**
     * KOMPONENT is matched explicitly here so a komponent exports with its own extension even when
     * the current environment is another type.
     */
    fun getExportExtension(): String {
        return when (this) {
            NOTIFICATION -> KEnvType.NOTIFICATION.extension
            KOMPONENT -> KEnvType.KOMPONENT.extension
            else -> KEnv.getEnvType().extension
        }
    }

    fun getExportFolder(): String {
        return when (this) {
            NOTIFICATION -> KEnvType.NOTIFICATION.folder
            KOMPONENT -> KEnvType.KOMPONENT.folder
            else -> KEnv.getEnvType().folder
        }
    }

    fun hasOpenGLBackend(): Boolean {
        return if (isNotification) false else KEnv.getEnvType().hasOpenGLBackend()
    }


    fun hasRootTouch(): Boolean {
        return if (isNotification) true else KEnv.getEnvType().hasRootTouch()
    }

    fun hasRootVisibility(): Boolean {
        return if (isNotification) false else KEnv.getEnvType().hasRootVisibility()
    }

    fun hasTransparentBg(): Boolean {
        return if (isNotification) true else KEnv.getEnvType().hasTransparentBg()
    }

    val defaultModuleBgColor: String
        get() = if (isNotification) "#FF666666" else "#FFAAAAAA"

    val defaultModuleTextColor: String
        get() = if (isNotification) "#FF000000" else "#FFFFFFFF"

    /**
     * Single test behind every notification branch above; internal, so it is visible only inside
     * this module.
     */
    internal val isNotification: Boolean
        get() = this == NOTIFICATION
}
