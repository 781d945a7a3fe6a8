/*
 * Glide data fetcher that opens an InputStream for a LoaderUri and reports it as local data. The
 * stream opened in loadData is kept in a field so that cleanup can close it once Glide is done
 * with it.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import org.lansaza.lib.KLog
import org.lansaza.lib.loader.data.LoaderUri
import java.io.InputStream

/**
 * Responsible for fetching data out of Uri objects.
 */
internal class UriStreamFetcher(
    private val context: Context,
    private val uri: LoaderUri
) : DataFetcher<InputStream> {

    private var stream: InputStream? = null

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL

    override fun cleanup() {
        try {
            stream?.close()
        } catch (ignored: Exception) {
            // Ignore cleanup errors
        }
    }

    /**
     * There is no in-flight work to abort, because the stream is opened directly inside loadData.
     */
    override fun cancel() {
        // Nothing to cancel
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = uri.openStream(context)
            callback.onDataReady(stream)
        } catch (e: Exception) {
            KLog.w(TAG, "Unable to fetch $uri ${e.message}")
            callback.onLoadFailed(e)
        }
    }

    companion object {
        private val TAG = KLog.tagFor(UriStreamFetcher::class.java)
    }

}
