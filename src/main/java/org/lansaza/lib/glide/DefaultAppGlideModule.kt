/*
 * Sets Glide's global options when Glide builds its instance: a flag taken from BuildEnv.isDebug,
 * default request options carrying disk-cache strategies, and a disk cache created through the
 * companion object.
 */
package org.lansaza.lib.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.g_2
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import org.lansaza.config.BuildEnv

/**
 * Configures Glide for this app.
 */
@GlideModule
class DefaultAppGlideModule : AppGlideModule() {
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder,
    ) {
        builder
            .p(BuildEnv.isDebug())
            .setDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.b))

        // The factory lambda defers building the cache until Glide asks for it.
        builder.setDiskCache { createImageCache(context) }
        builder.setDefaultRequestOptions(
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.e),
        )
    }

    companion object {
        fun createImageCache(context: Context): DiskCache? {
            return buildImageCache(context)
        }

        private fun buildImageCache(context: Context): DiskCache? {
            // The cache is named "image_cache" and capped at 50L * 1024 * 1024 = 52,428,800 bytes.
            return g_2(context, "image_cache", 50L * 1024 * 1024).build()
        }
    }
}
