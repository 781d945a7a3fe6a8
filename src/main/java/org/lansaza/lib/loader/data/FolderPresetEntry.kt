/*
 * A PackEntry built from a folder pack, its base directory and path.
 */
package org.lansaza.lib.loader.data

import java.io.File

class FolderPresetEntry constructor(
    pack: FolderPresetPack,
    base: File,
    path: String) : PackEntry(pack, base, path)
