package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.KFile

/**
 * A preset archive of an [APKPresetPack]; its uri is the kfile:// uri the editor loads.
 */
class APKPresetEntry(
    pack: APKPresetPack,
    private val file: KFile
) : PresetEntry(pack) {

    private var presetInfo: PresetInfo? = null

    override fun getUrl(): Uri = file.uri

    override fun getId(): String = file.uriString

    override fun getTitle(context: Context): String =
        presetInfo?.title?.takeIf { it.isNotBlank() } ?: file.archive.substringAfterLast('/').substringBeforeLast('.')

    override fun getLastModified(context: Context): Long = getPack().getLastModified(context)

    override fun loadMetaData(context: Context): String? =
        file.openStream(context).stream.use { readPresetInfo(it) }

    override fun applyMetaData(data: String) {
        presetInfo = PresetInfo.parse(data)
    }
}
