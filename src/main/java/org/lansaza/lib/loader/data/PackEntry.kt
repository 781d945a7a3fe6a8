package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.File
import org.lansaza.api.preset.PresetInfo

/**
 * A preset archive file of a folder pack; path is relative to base.
 */
open class PackEntry(
    pack: PresetPack,
    private val base: File,
    private val path: String
) : PresetEntry(pack) {

    private val file: File get() = File(base, path)

    /** The preset's info once its metadata is applied. */
    var presetInfo: PresetInfo? = null
        private set

    override fun getUrl(): Uri = Uri.fromFile(file)

    override fun getId(): String = getUrl().toString()

    override fun getTitle(context: Context): String =
        presetInfo?.title?.takeIf { it.isNotBlank() } ?: file.name.substringBeforeLast('.')

    fun getDescription(): String = presetInfo?.description ?: ""

    override fun getLastModified(context: Context): Long = file.lastModified()

    /** The preset_info object of the archive's preset JSON. */
    override fun loadMetaData(context: Context): String? = file.inputStream().use { readPresetInfo(it) }

    override fun applyMetaData(data: String) {
        presetInfo = PresetInfo.parse(data)
    }

    fun delete(): Boolean = file.delete()
}
