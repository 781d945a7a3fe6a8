/*
 * Glide ModelLoader that accepts string models recognised as archive uris and streams their
 * content. Factory builds the loader for Glide. For each request, handles screens the model first,
 * and then buildLoadData parses it and pairs a UriKey cache key with a PresetUriDataFetcher, which
 * does the actual opening.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import org.lansaza.lib.loader.data.KustomArchiveUri

public class PresetUriModelLoader(
    context: Context
) : ModelLoader<String, InputStream> {
    /**
     * Keeping the application context stops a loader from holding on to an Activity it was built
     * from.
     */
    private val context: Context = context.applicationContext

    public class Factory(
        val context: Context
    ) : ModelLoaderFactory<String, InputStream> {
        override fun build(multiModelLoaderFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            return PresetUriModelLoader(context)
        }

        override fun teardown() {
            // Do nothing
        }
    }

    override fun handles(uriString: String): Boolean {
        return KustomArchiveUri.isArchiveUri(uriString)
    }

    override fun buildLoadData(
        uriString: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        val uri = KustomArchiveUri.parse(uriString)
        // The key comes from the parsed uri, so strings that parse to the same uri share cached
        // results.
        return ModelLoader.LoadData<InputStream>(
            UriKey(uri.getUri()),
            PresetUriDataFetcher(context, uri)
        )
    }
}
