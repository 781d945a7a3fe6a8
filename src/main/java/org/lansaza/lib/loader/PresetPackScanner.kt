package org.lansaza.lib.loader

import android.content.Context
import java.io.File
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.SDFolderPresetPack
import org.lansaza.lib.loader.model.filter.BackupsPresetListEntryFilter

/**
 * Finds the preset packs of one variant in the app's storage folder: the variant's own folder
 * (and its subfolders) and the autosave backups.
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
        val packs = SDFolderPresetPack.scan(appRootFolderProvider, presetType.folderName, filter, isProUser) +
            SDFolderPresetPack.scan(appRootFolderProvider, BackupsPresetListEntryFilter.BACKUP_FOLDER, filter, isProUser)
        KLog.i(tag, "Found ${packs.size} packs in $appRootFolderProvider")
        return packs
    }
}
