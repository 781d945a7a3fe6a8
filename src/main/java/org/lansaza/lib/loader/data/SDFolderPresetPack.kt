/*
 * Turns a folder tree under a base directory into preset packs. scan walks the tree and makes one
 * pack per directory that directly holds at least one name the filter matches; the top folder
 * reuses a root pack, and deeper ones take the root as parent and share its license. listEntries
 * then wraps each matching name of a pack as an SDFolderPresetEntry.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.CLASSTAG
import org.lansaza.lib.extensions.join
import java.io.File

/**
 * {@link PresetPack} that uses a folder as source for Presets
 */
class SDFolderPresetPack(
    private val base: File,
    private val path: String,
    parent: SDFolderPresetPack?,
    license: License) : BasePresetPack(base, path, parent, license) {

    override fun listEntries(context: Context, filter: PresetEntry.Filter) : List<PresetEntry> {
        return listFileNames()
            .filter { name -> filter.matches(name) }
            .map { name -> SDFolderPresetEntry(this, base, join(path, name)) }
            .toList()
    }

    companion object {

        fun scan(base: File, folder: String, filter: PresetEntry.Filter, proUser: Boolean) : List<PresetPack> {
            val root: SDFolderPresetPack =
                SDFolderPresetPack(
                    base,
                    folder,
                    null,
                    License(proUser)
                )
            val sd =
                File(
                    base,
                    folder
                )
            // walk visits the top folder first and then descends.
            return sd.walk()
                .filter { it.isDirectory }
                .filter {
                    (it.list { _, name -> filter.matches(name) }?.size ?: 0) > 0
                }
                .also { i -> KLog.d(CLASSTAG, "Found ${i.count()} SD packs") }
                .map { file ->
                    if (file == sd) root else
                    SDFolderPresetPack(
                        base,
                        join(folder, file.relativeTo(sd).path),
                        root,
                        root.license
                    )
                }
                .toList()
        }
    }
}
