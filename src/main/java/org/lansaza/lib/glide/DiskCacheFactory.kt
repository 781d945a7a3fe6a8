package org.lansaza.lib.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory

/**
 * Class that sets the Glide disk cache to be a specified size
 */
internal class DiskCacheFactory(
    private val context: Context
) : DiskCache.Factory {
    override fun build(): DiskCache? {
        // 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB), computed as Int and widened to Long below.
        val cacheSize = 50 * 1024 * 1024
        return InternalCacheDiskCacheFactory(
            context, "image_cache",
            cacheSize.toLong()
        ).build()
    }
}
