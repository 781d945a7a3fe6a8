/*
 * Glide ModelLoader that turns every res uri string into an InputStream load. buildLoadData parses
 * the model and pairs a UriKey from the parsed uri with a ResStreamDataFetcher, which opens the
 * stream. Factory builds the loader for Glide.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import org.lansaza.lib.loader.data.ResStreamUri

class ResStreamModelLoader(
    private val context: Context
) : ModelLoader<String, InputStream> {

    class Factory(private val context: Context) : ModelLoaderFactory<String, InputStream> {
        override fun build(multiModelLoaderFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            return ResStreamModelLoader(context)
        }

        override fun teardown() {
            // Do nothing
        }
    }

    override fun handles(uriString: String): Boolean {
        // Accepts res uris with or without a resource id, so a resId 0 uri is claimed here as well
        // as by ResDrawableModelLoader.
        return ResStreamUri.isResUri(uriString)
    }

    override fun buildLoadData(
        url: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The string has already passed handles, so parse gets only res uris here.
        val resUri = ResStreamUri.parse(url)
        return ModelLoader.LoadData<InputStream>(
            UriKey(resUri.uri),
            ResStreamDataFetcher(context, resUri)
        )
    }

}
