/*
 * Process-wide memory cache that splits entries between two LRU caches according to each entry's
 * isInPrimaryCache(). The primary cache is sized from device RAM, Glide's memory calculator and
 * the screen size, while the secondary cache has a fixed 5 MB budget. Both caches weigh entries by
 * getSize(). On eviction or replacement they call evictIfUnused(), so resources are freed only
 * once no caller holds a reference. The first Context passed to getInstance() decides the sizes.
 */
package org.lansaza.lib.content.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.DisplayUtils;

public class MemoryCache {

    private static final String TAG = KLog.tagFor(MemoryCache.class);
    private static MemoryCache instance;

    private final EntryLruCache primaryCache;
    private final EntryLruCache secondaryCache;

    private MemoryCache(@NonNull Context context) {
        int primaryCacheSize = computeMemoryCacheSize(context);
        primaryCache = new EntryLruCache(primaryCacheSize);
        // The budget is 5,242,880 units; at ModelEntry's charge of 5,120 units each, it holds
        // about 1,024 models.
        secondaryCache = new EntryLruCache(5*1024*1024);
    }

    static String getTag() {
        return TAG;
    }

    private static int computeMemoryCacheSize(@NonNull Context context) {
        // Total RAM in megabytes; 2048 is kept if the ActivityManager query throws.
        long totalMemory = 2*1024;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem / 1024 / 1024;
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to get total RAM, using default value: " + e.getMessage());
        }

        if (totalMemory < 2048) {
            totalMemory = 2048; // Never assume less than 2GB of RAM
        }

        // Example: a device reporting 3,500 MB falls in the middle band, giving multipliers .40
        // and .20. A low-memory build then scales these to about .132 and .066 before they reach
        // Glide.
        float glideMemorySize;
        float glideMemoryPoolSize;
        if (totalMemory <= 2*1024) {
            glideMemorySize = .30f;
            glideMemoryPoolSize = .15f;
        }
        else if (totalMemory <= 4*1024) {
            glideMemorySize = .40f;
            glideMemoryPoolSize = .20f;
        }
        else {
            glideMemorySize = .50f;
            glideMemoryPoolSize = .25f;
        }

        if (BuildEnv.isLowMemoryBuild()) {
            glideMemorySize *= .33f;
            glideMemoryPoolSize *= .33f;
        }

        MemorySizeCalculator cache = new MemorySizeCalculator.Builder(context)
                .setLowMemoryMaxSizeMultiplier(glideMemoryPoolSize)
                .setMaxSizeMultiplier(glideMemorySize)
                .build();
        int minCacheSize;
        // The minimum is three full screens at 4 bytes per pixel. A 1080 by 1920 screen gives
        // 2,073,600 pixels * 12 = 24,883,200 bytes, halved to 12,441,600 on a low-memory device.
        // Low-memory builds use a flat 10 MB instead.
        if (!BuildEnv.isLowMemoryBuild()) {
            Point screenSize = DisplayUtils.getScreenSize(context);
            int pixelsCount = screenSize.x * screenSize.y;
            minCacheSize = pixelsCount * 3 * 4;
            if (BuildEnv.isLowMemoryDevice(context)) {
                minCacheSize = minCacheSize / 2;
            }
        }
        else {
            minCacheSize = 10 * 1024 * 1024;
        }

        // Glide's estimate is used only when it exceeds that minimum.
        int cacheSize = Math.max(cache.getMemoryCacheSize(), minCacheSize);

        KLog.infoFormat(TAG,
                "Creating memory cache: %dMB",
                cacheSize / 1024 / 1024);

        return cacheSize;
    }

    /**
     * Creates the single instance lazily under the class lock; later calls ignore their Context.
     */
    public static MemoryCache getInstance(@NonNull Context context) {
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCache(context);
            }
            return instance;
        }
    }

    /**
     * Removing all stored values from the memory cache
     */
    public void clearAll() {
        KLog.info(TAG, "Cleaning all memory caches");
        try {
            primaryCache.evictAll();
            secondaryCache.evictAll();
        } catch (Exception e) {
            KLog.info(TAG, "Unable to evict cache: " + e.getMessage());
        }
    }

    /**
     * Fetches entry from the cache
     * @param key key
     * @return the entry, or null if missing
     */
    @Nullable
    public CacheEntry get(@NonNull String key) {
        // The primary cache is checked first, so if a key exists in both caches, the primary entry
        // wins.
        CacheEntry entry = primaryCache.get(key);
        if (entry != null) {
            return entry;
        }
        return secondaryCache.get(key);
    }

    /**
     * Store data (bitmap, etc...) in the memory cache
     * @param key the key
     * @param entry entry data
     */
    public void put(@NonNull String key, @NonNull CacheEntry entry) {
        // The entry's type decides which cache it goes to; storing a key in one cache leaves any
        // entry under the same key in the other cache untouched.
        if (entry.isInPrimaryCache()) {
            primaryCache.put(key, entry);
        } else {
            secondaryCache.put(key, entry);
        }
    }

    /**
     * Signal to the cache manager to trim the primary cache down to a minimum.
     */
    public void trimToMinimum() {
        KLog.info(TAG, "Trimming cache to minimum");
        try {
            // We only trim the primary cache
            primaryCache.evictAll();
        } catch (Exception e) {
            KLog.info(TAG, "Unable to evict cache: " + e.getMessage());
        }
    }

    private static class EntryLruCache extends LruCache<String, CacheEntry> {

        private EntryLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // LruCache reports evicted as true for size-driven and evictAll removals, and a
            // non-null newValue for put replacements. Only an explicit remove(), or an entry that
            // is already recycled, skips the release.
            if ((evicted || newValue != null) && oldValue != null && !oldValue.isRecycled()) {
                getTag();
                size();
                maxSize();
                // Releases the entry only if nobody is using it anymore
                oldValue.evictIfUnused();
            }
        }

        /**
         * An entry's size must not change while it is cached; every entry type here derives it
         * from final fields, so the totals added on insert and removed on eviction match.
         */
        @Override
        protected int sizeOf(String key, CacheEntry value) {
            return value.getSize();
        }
    }
}
