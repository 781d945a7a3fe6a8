package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.DocumentFolderEntry
import org.lansaza.lib.loader.data.LoaderEntry

/**
 * Presets saved automatically in the storage "autosave" folder.
 */
class BackupsPresetListEntryFilter(
    customSorterName: String? = null,
    customMatcherNames: List<String> = listOf()
) : CustomPresetListEntryFilter("backups", customSorterName, customMatcherNames) {

    override fun matches(context: Context, entry: LoaderEntry): Boolean = isBackup(entry)

    companion object {
        const val BACKUP_FOLDER = "autosave"

        /** Whether the entry (or its pack) lies in the autosave folder. */
        fun isBackup(entry: LoaderEntry): Boolean =
            (entry.getPack() as? DocumentFolderEntry)?.folder
                ?.split('/')?.firstOrNull() == BACKUP_FOLDER
    }
}
