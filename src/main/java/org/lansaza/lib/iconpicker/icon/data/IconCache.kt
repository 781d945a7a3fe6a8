/*
 * Holds fetched icons by name in a concurrent map that threads share without extra locking;
 * putting a name again replaces its earlier icon.
 */
package org.lansaza.lib.iconpicker.icon.data

import org.lansaza.feature.icons.IconData
import java.util.concurrent.ConcurrentHashMap

/** Icons already fetched for a picker, by name. */
class IconCache {
    private val icons = ConcurrentHashMap<String, IconData>()

    fun contains(name: String) = icons.containsKey(name)

    fun get(name: String): IconData? = icons[name]

    fun put(name: String, data: IconData) {
        icons[name] = data
    }
}
