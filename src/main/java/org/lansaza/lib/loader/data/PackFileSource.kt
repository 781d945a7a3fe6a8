/*
 * Describes one preset file inside an APK pack. loadContent reads its PresetInfo from the file's
 * stream and serializes it, and setContent parses the stored string back into info. Until then,
 * title, name and features fall back to empty, the file name and the base features.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.util.EnumSet
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.serialization.ListSerializer

class PackFileSource(
    override val pack: ApkPresetPack,
    private val file: String)
    : BaseDataSource(pack)
{
    /**
     * Built without a variant key, so the URI, and with it the metadata cache key, is the same for
     * every variant.
     */
    override val uri: Uri by lazy {
        PresetLocator.create(pack.packageName, pack.folder, file, pack.extension).toUri()
    }

    private var info: PresetInfo? = null
    /**
     * 0 means unknown. Only loadContent sets it, so after a cache hit getSize uses the pack's
     * size.
     */
    private var cachedSize: Long = 0

    override fun setContent(value: String) {
        info = PresetInfo.fromString(value)
    }

    override fun getTitle(context: Context): String {
        return info?.title ?: ""
    }

    override fun getSize(context: Context): Long {
        return if (cachedSize > 0) {
            cachedSize
        } else pack.getSize(context)
    }

    override fun getFeatures(): EnumSet<PresetFeatureEnum> {
        val infoFeatures = info?.let { PresetFeatureEnum.fromPresetInfo(it) }
        return infoFeatures ?:super.getFeatures()
    }

    /**
     * Unlike uri, this includes the variant's URL key.
     */
    override fun getUrl(context: Context): String {
        return PresetLocator.create(pack.packageName, pack.folder, file, pack.extension, variantConfig.getUrlKey(context)).toString()
    }

    override fun getName(context: Context): String {
        return info?.name ?: file
    }

    @Throws(IOException::class)
    override fun loadContent(context: Context): String {
        val locator =
            PresetLocator.create(pack.packageName, pack.folder, file, pack.extension, variantConfig.fileKey)
        if (cachedSize == 0L) {
            cachedSize = locator.getFileSize(context)
        }
        locator.openInputStream(context).use {
            val data = PresetInfo.fromStream(it)
            // If the stream yields no PresetInfo, a placeholder named after the file is
            // serialized, so a result is still returned and cached.
            return ListSerializer.serialize(data ?: PresetInfo(file))
        }
    }
}
