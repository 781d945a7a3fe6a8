/*
 * Glide fetcher that opens an InputStream for a ResStreamUri and hands it to Glide. loadData keeps
 * the stream so that cleanup can close it after the load. Failures go to onLoadFailed without
 * being logged.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream
import org.lansaza.lib.loader.data.ResStreamUri

class ResStreamDataFetcher(
    private val context: Context,
    private val resUri: ResStreamUri
) : DataFetcher<InputStream> {

    /**
     * Null until openStream succeeds; if it throws, cleanup skips closing.
     */
    private var stream: InputStream? = null

    override fun cleanup() {
        stream?.let {
            try {
                it.close()
            } catch (e: Exception) {
                // Ignore error
            }
        }
    }

    /**
     * Opening happens within loadData, so there is nothing to cancel.
     */
    override fun cancel() {
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = resUri.openStream(context)
            callback.onDataReady(stream)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }

    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }
}
