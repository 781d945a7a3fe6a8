/*
 * Base type for URI-backed stream sources: canHandle selects a provider for a URI, openStream
 * opens it, and cancel does nothing unless a subclass overrides it.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream

abstract class DataSourceProvider {

    abstract fun canHandle(uri: Uri) :Boolean

    @Throws(IOException::class)
    abstract suspend fun openStream(context: Context, uri: Uri) :Result<InputStream>

    open suspend fun cancel(context: Context, uri: Uri): Unit? = Unit
}
