package org.lansaza.lib.loader

import android.content.Context
import java.io.File
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KEnvType
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.SDFolderPresetPack
import org.lansaza.lib.loader.model.filter.BackupsPresetListEntryFilter
import org.lansaza.lib.remoteconfig.RemoteConfig

/**
 * Finds the preset packs of one variant, in this order: the featured packs of the remote config's
 * featured list, the app's storage folder (the variant's own folder and its subfolders), the
 * autosave backups, then the packs shipped in apps (this app's assets and installed pack apps).
 */
class PresetPackScanner(
    private val context: Context,
    private val presetType: PresetVariant,
    private val isProUser: Boolean,
    private val appRootFolderProvider: File
) {
    private val filter = object : PresetEntry.Filter {
        override fun matches(name: String): Boolean =
            name.lowercase().removeSuffix(".zip").endsWith(".${presetType.fileExtension}")
    }

    fun scan(): List<PresetPack> {
        val featured = KEnvType.fromExtension(presetType.fileExtension).featuredConfigName
            ?.let { RemoteConfig.getInstance(context).getRemoteValue(context, it) }
            ?.let { FeaturedPresetPack.loadFeaturedPacks(context, it, isProUser) }
            .orEmpty()
        val packs = featured +
            SDFolderPresetPack.scan(appRootFolderProvider, presetType.folderName, filter, isProUser) +
            SDFolderPresetPack.scan(appRootFolderProvider, BackupsPresetListEntryFilter.BACKUP_FOLDER, filter, isProUser) +
            APKPresetPack.scan(context, presetType, filter, isProUser)
        KLog.i(tag, "Found ${packs.size} packs (${featured.size} featured) in $appRootFolderProvider")
        return packs
    }
}
