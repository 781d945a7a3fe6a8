package org.lansaza.lib.presetmanager

import java.io.InputStream

/**
 * Where a load request reads its preset from: the space's own config file, a path (kfile
 * archive), a JSON text or an open stream.
 */
sealed class PresetSource {
    object Default : PresetSource()

    data class Path(val path: String) : PresetSource()

    data class Text(val text: String) : PresetSource()

    data class Stream(val stream: InputStream) : PresetSource()
}
