package org.lansaza.lib.loader.data

import java.io.File

/**
 * Entry for one file in a SDFolderPresetPack; path is relative to base.
 */
class SDFolderPresetEntry(
    pack: SDFolderPresetPack,
    base: File,
    path: String
) : PackEntry(pack, base, path)
