package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri

/**
 * A group of presets (a storage folder, a featured item, an app).
 */
abstract class PresetPack(
    val uri: Uri?,
    val license: License
) : LoaderEntry() {

    /** Entries found by the last [loadEntries]. */
    var entries: List<PresetEntry> = emptyList()

    abstract fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry>

    override fun getUrl(): Uri = uri ?: Uri.EMPTY

    override fun getId(): String = getUrl().toString()

    open fun getDescription(context: Context): String = ""

    open fun getAuthor(context: Context): String = ""

    open fun getCategory(context: Context): String = ""

    open fun getRank(context: Context): Long = 0

    open fun isInstalled(context: Context): Boolean = true

    override fun getPack(): PresetPack? = this
}
