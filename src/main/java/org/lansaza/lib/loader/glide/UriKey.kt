package org.lansaza.lib.loader.glide

import android.net.Uri
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Glide cache key of a loader model: the uri it was parsed to.
 */
class UriKey(private val uri: Uri) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(uri.toString().toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = (other as? UriKey)?.uri == uri

    override fun hashCode(): Int = uri.hashCode()

    override fun toString(): String = uri.toString()
}
