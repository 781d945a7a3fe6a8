/*
 * Lists a pack's presets from one folder on disk, given as a base directory plus a relative path.
 * Subclasses supply listEntries, which loadEntries passes through unchanged, and they can use
 * listFileNames for the folder's contents.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import org.lansaza.lib.extensions.join
import java.io.File

/**
 * A pack made of the files of one folder (path relative to base).
 */
abstract class BasePresetPack(
    private val base: File,
    private val path: String,
    val parent: BasePresetPack?,
    license: License
) : PresetPack(Uri.fromFile(File(base, path)), license) {

    protected abstract fun listEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry>

    override fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry> =
        listEntries(context, filter)

    /**
     * Names are sorted so the order is stable. A missing or unreadable folder, where list()
     * returns null, gives an empty list.
     */
    protected fun listFileNames(): List<String> =
        File(base, path).list()?.sorted() ?: emptyList()

    /**
     * The title is the last segment of path; for example, "packs/Neon" gives "Neon".
     */
    override fun getTitle(context: Context): String = File(path).name

    override fun getLastModified(context: Context): Long = File(base, path).lastModified()

    fun getPath(): String = path
}
