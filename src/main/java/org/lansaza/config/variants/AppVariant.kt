/*
 * Wraps a PresetVariant. The private constructor leaves widget, wallpaper and lockscreen as the
 * prepared instances, and variant simply returns defaultPresetVariant.
 */
package org.lansaza.config.variants

data class AppVariant private constructor(
        val defaultPresetVariant: PresetVariant
) {

    /**
     * The variant of this app's own presets
     */
    val variant: PresetVariant
        get() = defaultPresetVariant

    companion object {
        val widget = AppVariant(PresetVariant.widgetVariant)

        val wallpaper = AppVariant(PresetVariant.wallpaperVariant)

        val lockscreen = AppVariant(PresetVariant.lockscreenVariant)
    }
}
