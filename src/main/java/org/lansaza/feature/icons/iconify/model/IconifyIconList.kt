/*
 * Holds one icon set as a shared prefix, a map from icon name to IconifyIcon, and a width and
 * height, and turns each entry into IconData by calling IconifyIcon.toIconData with the prefix and
 * the entry's name. Reads give either a list or a name-keyed map. mergeWith builds a new list from
 * two lists with the same prefix. The companion object exposes a fixed set of thirteen icons.
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData

@Keep
data class IconifyIconList(
    private val prefix: String,
    private val icons: Map<String, IconifyIcon>, // name -> icon data
    private val width: Int,
    private val height: Int
) {
    
    /**
     * Produces one IconData per map entry, in the map's iteration order, passing the same
     * configuration to each; an empty map yields an empty list.
     */
    fun getIcons(config: IconConfiguration = IconConfiguration()): List<IconData> {
        return icons.map { (name, iconData) ->
            iconData.toIconData(prefix, name, config)
        }
    }
    
    /**
     * Unlike getIcons, this calls toIconData without a configuration argument. Names stay unique
     * because they come straight from the map's keys.
     */
    fun getIconsMap(): Map<String, IconData> = icons.map { (name, iconData) ->
        name to iconData.toIconData(prefix, name)
    }.toMap()
    
    fun mergeWith(other: IconifyIconList): IconifyIconList {
        // A mismatch throws IllegalArgumentException before anything is copied.
        require(prefix == other.prefix) { "Prefixes must match to merge IconifyIconLists." }
        
        val combined = icons.toMutableMap()
        // Where both lists have the same name, the icon from other replaces this list's icon.
        combined.putAll(other.icons)
        
        // Width and height take their maximums separately, so merging 24x32 with 36x16 gives
        // 36x32.
        val largestWidth = maxOf(width, other.width)
        val largestHeight = maxOf(height, other.height)
        
        // Neither source list is changed; the result is a new instance.
        return IconifyIconList(prefix, combined, largestWidth.toInt(), largestHeight.toInt())
    }

    companion object {
        /**
         * The sample is built once, on first access, and the same instance is returned afterwards.
         */
        val sample: IconifyIconList by lazy {
            // Every sample icon shares the set's 36 by 36 dimensions and the "mdi" prefix.
            IconifyIconList(
                prefix = "mdi",
                icons = mapOf(
                    "home" to IconifyIcon(body = "<path d=\"M10 20v-6h4v6h5v-8h3L12 3L2 12h3v8h5z\" fill=\"currentColor\"/>"),
                    "star" to IconifyIcon(body = "<path d=\"M12 2L15 8h6l-4 4l2 6l-5-3l-5 3l2-6l-4-4h6z\" fill=\"currentColor\"/>"),
                    "circle" to IconifyIcon(body = "<path d=\"M12 2a10 10 0 1 1 0 20a10 10 0 0 1 0-20z\" fill=\"currentColor\"/>"),
                    "square" to IconifyIcon(body = "<path d=\"M4 4h16v16H4z\" fill=\"currentColor\"/>"),
                    "triangle" to IconifyIcon(body = "<path d=\"M12 4l8 16H4z\" fill=\"currentColor\"/>"),
                    "diamond" to IconifyIcon(body = "<path d=\"M12 2l10 10l-10 10l-10-10z\" fill=\"currentColor\"/>"),
                    "arrow" to IconifyIcon(body = "<path d=\"M2 12h20l-8-8v6H2v4h12v6z\" fill=\"currentColor\"/>"),
                    "heart" to IconifyIcon(body = "<path d=\"M12 21s-9-4.5-9-10a5 5 0 0 1 10 0a5 5 0 0 1 10 0c0 5.5-9 10-9 10z\" fill=\"currentColor\"/>"),
                    "cross" to IconifyIcon(body = "<path d=\"M12 2v20M2 12h20\" fill=\"currentColor\"/>"),
                    "plus" to IconifyIcon(body = "<path d=\"M12 5v14M5 12h14\" fill=\"currentColor\"/>"),
                    "colored" to IconifyIcon(
                        body = "<path fill=\"#00732f\" d=\"M0 0h640v160H0z\"/><path fill=\"#fff\" d=\"M0 160h640v160H0z\"/><path fill=\"#000001\" d=\"M0 320h640v160H0z\"/><path fill=\"#f00\" d=\"M0 0h220v480H0z\"/>"
                    ),
                    "duotone" to IconifyIcon(
                        body = "<path fill=\"currentColor\" d=\"m12 3l7.794 4.5v7.845a2 2 0 0 1-1 1.732L13 20.423a2 2 0 0 1-2 0l-5.794-3.346a2 2 0 0 1-1-1.732V7.5z\" opacity=\"0.16\"/><path stroke=\"currentColor\" stroke-linecap=\"round\" stroke-linejoin=\"round\" stroke-width=\"2\" d=\"m12 3l7.794 4.5v7.845a2 2 0 0 1-1 1.732L13 20.423a2 2 0 0 1-2 0l-5.794-3.346a2 2 0 0 1-1-1.732V7.5z\"/><path stroke=\"currentColor\" stroke-linecap=\"round\" stroke-linejoin=\"round\" stroke-width=\"2\" d=\"M12 7v5l-4.33 2.5M12 12l4.33 2.5\"/>"
                    ),
                    "none" to IconifyIcon(
                        body = "<path fill=\"currentColor\" " + "d=\"M30 17H19V6a1 1 0 1 0-2 0v11H6a1 1 0 0 0-1 1a.91.91 0 0 0 1 .94h11V30a1 1 0 1 0 2 0V19h11a1 1 0 0 0 1-1a1 1 0 0 0-1-1\" " + "class=\"clr-i-outline clr-i-outline-path-1\"/>" + "<path fill=\"none\" d=\"M0 0h36v36H0z\"/>"
                    )
                ),
                width = 36,
                height = 36
            )
        }
    }
}
