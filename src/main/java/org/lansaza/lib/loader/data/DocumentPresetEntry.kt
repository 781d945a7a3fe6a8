package org.lansaza.lib.loader.data

import androidx.documentfile.provider.DocumentFile

/**
 * Entry for one file of a storage folder pack; path is relative to the storage root.
 */
open class DocumentPresetEntry(
    pack: PresetPack,
    file: DocumentFile,
    path: String
) : PackEntry(pack, file, path)
