package org.lansaza.lib.loader.data

import android.net.Uri

/**
 * Reference to a preset as the loader hands it on (kustom.extra.PRESET_URI).
 */
class PresetReference private constructor(private val uri: Uri) {

    fun toUri(): Uri = uri

    override fun toString(): String = uri.toString()

    companion object {
        @JvmStatic
        fun from(uri: Uri): PresetReference = PresetReference(uri)
    }
}
