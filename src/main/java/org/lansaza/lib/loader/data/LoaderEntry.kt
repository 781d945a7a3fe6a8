package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri

/**
 * A pack or a preset of the loader list: what filters match and sorters order.
 */
abstract class LoaderEntry : ListEntry {

    abstract fun getTitle(context: Context): String

    /** 0 when unknown. */
    open fun getLastModified(context: Context): Long = 0

    abstract fun getId(): String

    abstract fun getUrl(): Uri

    /** Fixed position in the list; null entries keep the sorter's order. */
    open fun getPosition(): Int? = null

    open fun getBadge(): Int = 0

    open fun getPack(): PresetPack? = null
}
