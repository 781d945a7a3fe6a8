/*
 * Glide fetcher that loads the launcher icon of the package named in a ResStreamUri through
 * PackageManager. The icon is delivered within loadData, so cancel and cleanup have nothing to
 * stop or release.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import org.lansaza.lib.loader.data.ResStreamUri

class AppIconDataFetcher(
    private val context: Context,
    private val resUri: ResStreamUri
) : DataFetcher<Drawable> {

    override fun cleanup() {}

    override fun cancel() {}

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        try {
            // An uninstalled package makes getApplicationIcon throw; the catch reports that, and
            // any other error, through onLoadFailed.
            val icon = context.packageManager.getApplicationIcon(resUri.pkg)
            callback.onDataReady(icon)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }

    }

    override fun getDataClass(): Class<Drawable> {
        return Drawable::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }
}
