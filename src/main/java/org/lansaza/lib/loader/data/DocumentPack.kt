/*
 * Exposes a document folder as a preset pack. The factory builds one top-level pack, and
 * loadEntries turns the folder's name-matching files into PackFileEntry objects whose paths extend
 * the pack's path.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.join

class DocumentPack(
    private val base: DocumentFile,
    private val path: String,
    parent: PresetFolder?,
    license: License
) : DocumentFolderEntry(base, path, parent, license) {

    companion object DocumentPackFactory {
        fun create(base: DocumentFile, path: String, proUser: Boolean): List<PresetPack> {
            val parent = null
            // The list always holds exactly one pack, and it has no parent folder.
            return listOf(DocumentPack(base, path, parent, License(proUser, false)))
        }
    }

    override fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry> {
        return files
            .filter { filter.matches(it.name ?: "") }
            .map {
                // A file with no name is filtered and joined as an empty string rather than
                // skipped.
                val name = it.name ?: ""
                PackFileEntry(this, it, join(path, name))
            }
    }

}
