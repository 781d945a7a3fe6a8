package org.lansaza.feature.icons

/**
 * How icons are fetched and drawn: [maxIcons] caps a listing (negative means no cap), [color]
 * replaces "currentColor" in the icon bodies.
 */
data class IconConfiguration(
    val maxIcons: Int = DEFAULT_MAX_ICONS,
    val color: String = "currentColor"
) {
    companion object {
        const val DEFAULT_MAX_ICONS = 64
        const val DEFAULT_SIZE = 24
    }
}
