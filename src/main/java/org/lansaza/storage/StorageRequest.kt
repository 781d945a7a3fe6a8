package org.lansaza.storage

import android.net.Uri

/** A file to fetch from storage by its URI. */
class StorageRequest private constructor(val uri: Uri) {

    class Builder(private val uri: Uri) {
        fun build() = StorageRequest(uri)
    }

    companion object {
        @JvmStatic
        fun from(uri: Uri) = Builder(uri)
    }
}
