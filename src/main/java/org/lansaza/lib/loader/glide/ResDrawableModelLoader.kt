/*
 * Glide ModelLoader that turns res uri strings into Drawable loads served by AppIconDataFetcher. A
 * res uri with resId 0 is accepted both here and by ResStreamModelLoader, which yields an
 * InputStream instead, so the result type Glide asks for decides which one is used.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import org.lansaza.lib.loader.data.ResStreamUri

class ResDrawableModelLoader(
    private val context: Context
) : ModelLoader<String, Drawable> {

    class Factory(private val context: Context) : ModelLoaderFactory<String, Drawable> {
        override fun build(multiModelLoaderFactory: MultiModelLoaderFactory): ModelLoader<String, Drawable> {
            return ResDrawableModelLoader(context)
        }

        override fun teardown() {
            // Do nothing
        }
    }

    override fun handles(uriString: String): Boolean {
        // Res uris without a resource id are loaded as the app icon of their authority
        return ResStreamUri.isResUri(uriString) && ResStreamUri.parse(uriString).resId == 0
    }

    override fun buildLoadData(
        url: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Drawable>? {
        // Only the package of the parsed uri is used by the fetcher; the cache key is built from
        // the full uri.
        val resUri = ResStreamUri.parse(url)
        return ModelLoader.LoadData<Drawable>(
            UriKey(resUri.uri),
            AppIconDataFetcher(context, resUri)
        )
    }

}
