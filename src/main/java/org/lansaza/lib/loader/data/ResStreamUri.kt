/*
 * Wraps a res-scheme Uri that names another package's raw resource: the authority holds the
 * package name and the last path segment the resource id. Factory.create builds such a Uri, parse
 * wraps any string, and openStream looks up that package's resources to read the raw resource.
 * Equality, hashing and toString all follow the wrapped Uri.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import java.io.IOException
import java.io.InputStream

class ResStreamUri private constructor(val uri: Uri) {
    /**
     * The non-null assertion throws on first access if the Uri has no authority.
     */
    val pkg by lazy { uri.authority!! }

    // Resource ID is stored as the last path segment
    val resId by lazy { uri.path?.substringAfterLast("/")?.toIntOrNull() ?: 0 }

    @Throws(IOException::class, PackageManager.NameNotFoundException::class)
    fun openStream(context: Context) : InputStream {
        val packageManager = context.packageManager
        // A missing or non-numeric last segment yields 0, which is rejected here before any
        // package lookup.
        if (resId == 0) throw IOException("invalid resource ID")
        return packageManager
            .getResourcesForApplication(pkg)
            .openRawResource(resId)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? ResStreamUri)?.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }

    companion object Factory {
        private const val SCHEME = "res"

        fun create(pkg: String, resId: Int) : ResStreamUri {
            val uri = Uri.Builder().scheme(SCHEME).authority(pkg).path("$resId").build()
            return ResStreamUri(uri)
        }

        fun parse(uri: String) : ResStreamUri {
            return ResStreamUri(Uri.parse(uri))
        }

        fun isResUri(uri: String?) : Boolean {
            return try {
                // Any exception from parsing yields false instead of propagating.
                Uri.parse(uri).scheme == SCHEME
            } catch (ignore: Exception) {
                false
            }
        }
    }
}
