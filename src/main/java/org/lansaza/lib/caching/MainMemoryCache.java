/*
 * Process-wide LRU cache of DiskCacheEntry objects whose limit is measured in the bytes each entry
 * reports. Any entry dropped by eviction, replacement, removal or evictAll is recycled in
 * entryRemoved unless it is already recycled, so the cache releases what it drops. The size comes
 * from Glide's MemorySizeCalculator, with smaller multipliers in debug builds.
 */
package org.lansaza.lib.caching;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.LruCache;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.util.Map;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

public class MainMemoryCache extends LruCache<String, DiskCacheEntry> {
    private static final String logTag = KLog.makeLogTag(MainMemoryCache.class);
    private static MainMemoryCache instance;

    private MainMemoryCache(@NonNull Context context) {
        super(computeCacheSize(context));
    }

    @Override
    protected int sizeOf(String key, DiskCacheEntry value) {
        // LruCache sums these values against maxSize, so an entry's byte count must stay the same
        // while it is cached.
        return value.getByteCount();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, DiskCacheEntry oldValue, DiskCacheEntry newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (oldValue != null && !oldValue.isRecycled()) {
            KLog.v(logTag, "%s cache [%dMB/%dMB]: %s, %s",
                    newValue == null ? "Evicting from" : "Updating",
                    size()/1024/1024,
                    maxSize()/1024/1024,
                    key,
                    oldValue);
            oldValue.recycle();
        }
    }

    public void trimToMinimum() {
        KLog.i(logTag, "Trimming memory cache to minimum");
        // Iterates a snapshot copy so remove() can change the cache during the loop; each remove
        // goes through entryRemoved, which recycles the entry.
        for (Map.Entry<String, DiskCacheEntry> entry : snapshot().entrySet()) {
            if (entry.getValue() != null && entry.getValue().evictOnTrim()) {
                remove(entry.getKey());
            }
        }
    }

    public void clear() {
        KLog.i(logTag, "Cleaning memory cache");
        try {
            super.evictAll();
        } catch (Exception e) {
            KLog.i(logTag, "Unable to evict cache: " + e.getMessage());
        }
    }

    public static synchronized MainMemoryCache getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MainMemoryCache(context);
        }
        return instance;
    }

    private static int computeCacheSize(@NonNull Context context) {
        // Debug builds use 0.2 of the normal memory budget and 0.1 on low-memory devices, against
        // 0.8 and 0.5 otherwise.
        int memoryCacheSize = new MemorySizeCalculator.Builder(context)
                .setLowMemoryMaxSizeMultiplier(KEnv.isDebug() ? 0.1f : 0.5f)
                .setMaxSizeMultiplier(KEnv.isDebug() ? 0.2f : 0.8f)
                .build()
                .getMemoryCacheSize();
        KLog.i(logTag, "Creating memory cache: %dMB", memoryCacheSize / 1024 / 1024);return memoryCacheSize;
    }
}
