/*
 * Preset entry for one file inside a DocumentPack, adding nothing to DocumentPresetEntry.
 */
package org.lansaza.lib.loader.data

import androidx.documentfile.provider.DocumentFile

class PackFileEntry(
    pack: DocumentPack,
    file: DocumentFile,
    path: String
) : DocumentPresetEntry(pack, file, path) {
}
