package org.lansaza.lib.fontpicker.data

import java.io.File

/**
 * The outcome of importing a font into the space's fonts folder: [consumed] when [file] was
 * written (as [fontName]), else [throwable] tells why not.
 */
data class FontImportResult(
    val consumed: Boolean,
    val fontName: String,
    val file: File,
    val throwable: Throwable? = null,
)
