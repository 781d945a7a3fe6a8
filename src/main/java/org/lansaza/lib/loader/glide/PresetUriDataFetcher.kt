/*
 * Glide fetcher that opens an InputStream for a KustomArchiveUri and hands it to Glide. loadData
 * keeps the stream so that cleanup, which Glide calls once the load is done, can close it.
 * Failures are logged with the uri and reported through onLoadFailed.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream
import org.lansaza.lib.KLog
import org.lansaza.lib.loader.data.KustomArchiveUri

class PresetUriDataFetcher(
    private val context: Context,
    private val uri: KustomArchiveUri
) : DataFetcher<InputStream> {

    companion object {
        private val TAG = KLog.makeLogTag(PresetUriDataFetcher::class.java)

    }

    /**
     * Stays null if openStream throws, and then cleanup has nothing to close.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = uri.openStream(context)
            callback.onDataReady(stream)
        } catch (e: Exception) {
            KLog.e(TAG, "Unable to fetch $uri ${e.message}")
            callback.onLoadFailed(e)
        }
    }


    override fun cleanup() {
        try {
            // Errors from close are dropped, because by this point the data has already been
            // delivered or the load has already failed.
            stream?.close()
        } catch (e: Exception) {
            // Ignore error
        }
    }

    /**
     * The stream is opened within loadData, so no pending work is left to interrupt.
     */
    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

}
