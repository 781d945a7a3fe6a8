package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData

/**
 * One icon of an Iconify icon set: the SVG body and, when it differs from the set's, its size.
 */
@Keep
data class IconifyIcon(
    val body: String,
    val width: Int? = null,
    val height: Int? = null
) {
    fun toIconData(prefix: String, name: String, config: IconConfiguration = IconConfiguration()): IconData {
        val w = width ?: IconConfiguration.DEFAULT_SIZE
        val h = height ?: IconConfiguration.DEFAULT_SIZE
        val content = body.replace("currentColor", config.color)
        val svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"$w\" height=\"$h\" viewBox=\"0 0 $w $h\">$content</svg>"
        return IconData(prefix, name, svg, w, h)
    }
}
