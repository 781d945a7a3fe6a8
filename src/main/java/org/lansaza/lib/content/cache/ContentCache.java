/*
 * Process-wide pair of LRU memory caches for content entries, created on the first getInstance
 * call. putEntry sends each entry, by isCacheable, either to a primary cache sized from device
 * memory and screen size or to a fixed-size secondary cache. getEntry looks in the primary cache
 * first and then the secondary one. Both caches weigh entries by their reported size and recycle
 * an entry once it leaves the cache.
 */
package org.lansaza.lib.content.cache;

import android.content.Context;
import android.graphics.Point;
import android.util.LruCache;

import com.bumptech.glide.load.n.b0.MemorySizeCalculator;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.ScreenUtils;

/**
 * Memory caches for loaded content entries.
 */
public class ContentCache {
    private static final String logTag = KLog.makeLogTag(ContentCache.class);

    private static ContentCache instance;

    private final ContentLruCache primaryCache;
    private final ContentLruCache secondaryCache;

    private ContentCache(Context context) {
        int memCacheSize = computeCacheSize(context);
        primaryCache = new ContentLruCache(memCacheSize);
        // Fixed at 2 * 1024 * 1024 = 2,097,152, in the same units that getSize returns.
        secondaryCache = new ContentLruCache(2 * 1024 * 1024);
    }

    public void putEntry(String cacheKey, ContentCacheEntry entry) {
        if (entry.isCacheable()) {
            primaryCache.put(cacheKey, entry);
        } else {
            secondaryCache.put(cacheKey, entry);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized ContentCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContentCache(context);
        }
        return instance;
    }

    public ContentCacheEntry getEntry(String cacheKey) {
        ContentCacheEntry result = primaryCache.get(cacheKey);
        if (result == null) {
            result = secondaryCache.get(cacheKey);
        }
        return result;
    }

    public void clearAll() {
        KLog.info(logTag, "Cleaning all memory caches");
        try {
            primaryCache.evictAll();
            secondaryCache.evictAll();
        } catch (Exception e) {
            KLog.info(logTag, "Unable to evict cache: " + e.getMessage());
        }
    }

    private static int computeCacheSize(Context context) {
        MemorySizeCalculator.Builder builder = new MemorySizeCalculator.Builder(context);
        builder.a(KEnv.isLowMemoryEnv() ? 0.1f : 0.3f);
        builder.b(KEnv.isLowMemoryEnv() ? 0.2f : 0.6f);
        MemorySizeCalculator calculator = builder.a();
        int memoryCacheSize = calculator.c();

        if (!KEnv.isLowMemoryEnv()) {
            // Make sure at least a full screen sized buffer fits in the cache
            Point screenSize = ScreenUtils.getScreenSize(context);
            // Screen pixels times 3 times 4. For example, a 1080x1920 screen gives 24,883,200,
            // which is halved to 12,441,600 on a low-RAM device, and the larger of this and the
            // calculator's value is kept.
            int size = (screenSize.x * screenSize.y) * 3 * 4;
            if (KEnv.isLowRamDevice(context)) {
                size = size / 2;
            }
            memoryCacheSize = Math.max(memoryCacheSize, size);
        }
        KLog.info(logTag, "Creating memory cache: %dMB", memoryCacheSize / 1024 / 1024);
        return memoryCacheSize;
    }

    private static class ContentLruCache extends LruCache<String, ContentCacheEntry> {

        private ContentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, ContentCacheEntry value) {
            // Entries are weighed by getSize, so maxSize is a budget in those units rather than an
            // entry count.
            return value.getSize();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, ContentCacheEntry oldValue, ContentCacheEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // LruCache calls this on eviction, replacement and removal, including evictAll from
            // clearAll, so each entry that leaves the cache is recycled unless it already was.
            if (oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }

    }


}
