package org.lansaza.lib.extensions

import java.io.InputStream

/**
 * A zip entry found by [openZipEntry]: its name (null when no name was asked), the stream
 * positioned at its data and its modification time
 */
data class ScanResult(
    val name: String?,
    val stream: InputStream,
    val lastModified: Long,
)
