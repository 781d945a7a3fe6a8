/*
 * Downloads http and https URIs with a lazily built OkHttpClient and returns the response body as
 * a stream. Calls in progress are kept in requestMap, keyed by URL string, so cancel can find and
 * abort them; the mutex guards every change to that map.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.storage.extensions.awaitResponse

class DataSourceHttpProvider : DataSourceProvider() {

    private val mutex = Mutex()
    private val requestMap = ConcurrentHashMap<String, Call>()
    private val httpClient by lazy {
        OkHttpClient.Builder().build()
    }

    override fun canHandle(uri: Uri): Boolean {
        // startsWith matches http, https and any other scheme that begins with those letters.
        return uri.scheme?.startsWith("http", true) ?: false
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val url = uri.toString()
        // An OkHttp Call runs only once, so a call already tracked for this URL is cloned rather
        // than reused, and the new call replaces the map entry.
        val call = (requestMap[url]?.clone() ?: httpClient.newCall(Request.Builder().url(url).build())).also {
            KLog.debugf(getTag(), "Queuing download for $uri")
            mutex.withLock {
                requestMap[url] = it
            }
        }
        val response = call.awaitResponse()

        if (!response.isSuccessful) {
            response.close()
            mutex.withLock {
                // Removing only when the entry still maps to this call leaves a newer call for the
                // same URL in place.
                requestMap.remove(url, call)
            }
            return Result.failure(IOException("Download failed '$uri' => ${response.message}"))
        }

        mutex.withLock {
            requestMap.remove(url)
        }

        return response.body?.byteStream()?.let { stream ->
            Result.success(stream)
        } ?: Result.failure(IOException("Fetch failed for '$uri'"))
    }

    override suspend fun cancel(context: Context, uri: Uri) = withContext(Dispatchers.IO) {
        mutex.withLock {
            requestMap.remove(uri.toString())
        }?.let {
            try {
                it.cancel()
            } catch (ignored: Exception) {
                // Ignored
            }
        }
    }
}
