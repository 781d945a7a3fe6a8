package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.IOException
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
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

    /** Reads the preset JSON (this variant's or a komponent's) inside the archive through its backend. */
    override fun loadMetaData(context: Context): String? =
        listOf(getVariant().configJsonFileName, PresetVariant.komponent().configJsonFileName).firstNotNullOfOrNull { name ->
            try {
                KFile.Builder(file).appendPath(name).build().openStream(context).stream.use { it.bufferedReader().readText() }
            } catch (e: IOException) {
                null
            }
        }?.let { presetInfoOf(it) }

    override fun applyMetaData(data: String) {
        presetInfo = PresetInfo.parse(data)
    }
}
