package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.openInputStream

/**
 * A preset archive file of a folder pack; path is relative to the storage root. Its url is the
 * KFile the editor loads (kfile://org.lansaza.sdcard.000/path).
 */
open class PackEntry(
    pack: PresetPack,
    private val file: DocumentFile,
    private val path: String
) : PresetEntry(pack) {

    constructor(pack: PresetPack, base: File, path: String) : this(pack, DocumentFile.fromFile(File(base, path)), path)

    /** The preset's info once its metadata is applied. */
    var presetInfo: PresetInfo? = null
        private set

    override fun getUrl(): Uri = KFile.Builder().setAuthority(KFile.sdcardAuthority(0)).appendPath(path).build().uri

    override fun getId(): String = getUrl().toString()

    override fun getTitle(context: Context): String =
        presetInfo?.title?.takeIf { it.isNotBlank() } ?: path.substringAfterLast('/').substringBeforeLast('.')

    fun getDescription(): String = presetInfo?.description ?: ""

    override fun getLastModified(context: Context): Long = file.lastModified()

    /** The preset_info object of the archive's preset JSON. */
    override fun loadMetaData(context: Context): String? = file.openInputStream(context)?.use { readPresetInfo(it) }

    override fun applyMetaData(data: String) {
        presetInfo = PresetInfo.parse(data)
    }

    fun delete(): Boolean = file.delete()
}
