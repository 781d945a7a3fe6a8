package org.lansaza.feature.icons

import androidx.annotation.Keep

/**
 * One vector icon ready to draw: [svg] is a whole SVG document, [id] is "prefix:name".
 */
@Keep
data class IconData(
    val prefix: String,
    val name: String,
    val svg: String,
    val width: Int = IconConfiguration.DEFAULT_SIZE,
    val height: Int = IconConfiguration.DEFAULT_SIZE
) {
    val id: String get() = "$prefix:$name"
}
