/*
 * Exposes one folder under a base directory as a preset pack. listEntries filters the file names
 * the base class lists and wraps each match as a FolderPresetEntry whose path joins the pack path
 * with the name, while listPacks builds the pack itself.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import org.lansaza.lib.extensions.join
import java.io.File

/**
 * {@link PresetPack} that uses a folder as source for Presets
 */
class FolderPresetPack(
    private val base: File,
    private val path: String,
    parent: SDFolderPresetPack?,
    license: License) : BasePresetPack(base, path, parent, license) {

    override fun listEntries(context: Context, filter: PresetEntry.Filter) : List<PresetEntry> {
        return listFileNames()
            .filter {
                name -> filter.matches(name)
            }
            .map {
                name -> FolderPresetEntry(this, base, join(path, name))
            }
    }

    companion object {
        /**
         * Returns a one-element list with a parentless pack regardless of what the folder holds;
         * License receives proUser and false.
         */
        fun listPacks(base: File, path: String, filter: PresetEntry.Filter, proUser: Boolean) : List<PresetPack> {
            val pack = FolderPresetPack(
                base,
                path,
                null,
                License(proUser, false)
            )
            return listOf(pack)
        }
    }
}
