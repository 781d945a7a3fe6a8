/*
 * Finds preset folders under a DocumentFile base and lists the files in one folder that pass a
 * name filter. listFolders puts the root folder first, with a License built from the pro flag, and
 * then adds what scanSubfolders finds. scanSubfolders walks the directories depth first, keeping
 * only those that directly contain a matching file. Each kept folder is followed in the list by
 * its own kept descendants, and every subfolder reuses its parent's License object.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.findFile
import org.lansaza.lib.extensions.join

/**
 * A folder of presets under base at path, whose matching files are listed as DocumentPresetEntry entries;
 * subfolders share the license of their parent.
 */
public class PresetFolder(
    private val base: DocumentFile,
    private val path: String,
    parent: PresetFolder?,
    license: License
) : DocumentFolderEntry(base, path, parent, license) {

    /**
     * Each file in this folder whose name passes the filter becomes a DocumentPresetEntry, with
     * the file name joined onto this folder's path; a null name is matched and joined as an empty
     * string.
     */
    override fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry> {
        return files
            .filter { filter.matches(it.name ?: "") }
            .map { DocumentPresetEntry(this, it, join(path, it.name ?: "")) }
            .toList()
    }

    public companion object {
        public fun listFolders(
            base: DocumentFile,
            folder: String,
            filter: PresetEntry.Filter,
            proUser: Boolean
        ): List<PresetPack> {
            val folders = mutableListOf<PresetPack>()
            // The root is always added, even when it holds no matching file, so the result is
            // never empty.
            val root = PresetFolder(base, folder, null, License(proUser))
            folders.add(root)
            folders.addAll(scanSubfolders(root, base, folder, filter))
            return folders
        }

        private fun scanSubfolders(
            parent: PresetFolder,
            base: DocumentFile,
            folder: String,
            filter: PresetEntry.Filter
        ): List<PresetPack> {
            // A folder that findFile cannot resolve, or that has no listing, gives an empty list
            // instead of failing.
            return findFile(base, folder)
                ?.listFiles()
                ?.filterNotNull()
                ?.filter { it.isDirectory }
                ?.mapNotNull {
                    it.name
                }
                ?.filter {
                    // Only keep folders that contain at least one matching file
                    findFile(base, "$folder/$it")
                        ?.listFiles()
                        ?.any { file ->
                            file.name?.let { name -> filter.matches(name) } == true
                        } == true

                }
                ?.map {
                    // Child paths are built with a literal slash, so a/b under folder becomes
                    // folder/a/b.
                    val subFolder = "$folder/$it"
                    PresetFolder(base, subFolder, parent, parent.license)
                }
                ?.flatMap { sub ->
                    mutableListOf<PresetPack>(sub).apply {
                        // Recursing right after adding sub places its descendants directly behind
                        // it, e.g. a, a/x, b rather than a, b, a/x.
                        addAll(scanSubfolders(sub, base, sub.path, filter))
                    }
                }
                ?: emptyList()
        }
    }
}
