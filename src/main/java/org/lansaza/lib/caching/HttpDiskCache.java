/*
 * Keeps downloaded HTTP content in a size-capped disk LRU cache through one shared instance, keyed
 * by host plus a URI hash. fetchFile downloads a URI into the entry for its key and stores a write
 * time and two cache-control values beside the data. getCachedFile, isStale and getTimestamp read
 * only what is already on disk. Expiry details are memoized per key in a 200-entry in-memory LRU
 * and rebuilt whenever the data file's modification time changes. Failed fetches start a per-key
 * exponential backoff in a static map, which fetchFile honors and canRetry reports.
 */
package org.lansaza.lib.caching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

import org.lansaza.lib.utils.NumberUtils;
import org.lansaza.lib.utils.StringUtils;

public class HttpDiskCache implements Closeable {

    private final static int ONE_MINUTE_MS = 1000 * 60;

    /**
     * Passed as the disk cache size limit: 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private final static long MAX_CACHE_SIZE_BYTES = 100 * 1024 * 1024; // 100 MB

    /**
     * Slots of the four values stored per entry; VALUE_COUNT must equal their number when the
     * cache is opened.
     */
    private static final int DATA_INDEX = 0;
    private static final int TIMESTAMP_INDEX = 1;
    private static final int LENGTH_INDEX = 2;
    private static final int MAX_AGE_INDEX = 3;
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 4;

    private static final String TAG = KLog.tagOf(HttpDiskCache.class);

    private static HttpDiskCache instance = null;

    private final transient DiskLruCache diskCache;

    private final OkHttpClient httpClient;

    // URLs on fail, retry with exponential backoff
    private static final ConcurrentHashMap<String, RetryBackoff> retryStates = new ConcurrentHashMap<>();

    // Cache entry info to optimize access
    private static final LruCache<String, CacheEntryInfo> entryCache = new LruCache<>(200);

    private HttpDiskCache(@NonNull final File directory, long maxSize) throws IOException {
        httpClient = new OkHttpClient.Builder()
                .k(15, TimeUnit.SECONDS)
                .j0(30, TimeUnit.SECONDS)
                .f();
        diskCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize);
    }

    /**
     * Lazily creates the single instance under a lock on TAG, so concurrent first calls build only
     * one; later calls return that same object whatever context is passed.
     */
    public static HttpDiskCache getInstance(@NonNull Context context) throws IOException {
        synchronized (TAG) {
            if (instance == null) {
                File cacheRoot = KEnv.getWebCacheDir(context);
                instance = new HttpDiskCache(cacheRoot, MAX_CACHE_SIZE_BYTES);
            }
        }
        return instance;
    }

    /**
     * Reuses the memoized details while their timestamp equals the data file's modification time
     * and rebuilds them otherwise; a timestamp of 0 means no usable file, so the memo is dropped
     * and null is returned.
     */
    @Nullable
    private CacheEntryInfo loadEntryInfo(@NonNull Uri uri) {
        String cacheKey = cacheKey(uri);
        try {
            DiskLruCache.Value result = diskCache.x(cacheKey);
            long timestamp = getLastModified(result);
            if (timestamp != 0) {
                CacheEntryInfo cacheInfo = entryCache.get(cacheKey);
                if (cacheInfo == null || cacheInfo.getTimestamp() != timestamp) {
                    cacheInfo = new CacheEntryInfo(result, timestamp);
                    entryCache.put(cacheKey, cacheInfo);
                }
                return cacheInfo;
            }
            entryCache.remove(cacheKey);
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * The key is the host, a slash and the URI string's hash as a number zero-padded to at least
     * ten digits, e.g. 42 becomes host/0000000042.
     */
    @SuppressLint("DefaultLocale")
    private static String cacheKey(@NonNull Uri uri) {
        String uriString = uri.toString();
        long hash = NumberUtils.unsignedToLong(uriString.hashCode());
        return StringUtils.filterAscii(String.format("%s/%010d", uri.getHost(), hash), false);
    }

    /**
     * Returns 0 when the value or its data file is absent or the check throws; File.lastModified
     * also yields 0 for a missing file, which callers treat as no entry.
     */
    private static long getLastModified(@Nullable DiskLruCache.Value result) {
        File file = result != null ? result.b(DATA_INDEX) : null;
        if (file != null) {
            try {
                return file.lastModified();
            } catch (Exception e) {
                KLog.warnThrowable(TAG, "Unable to check file last modified", e);
            }
        }
        return 0;
    }

    /**
     * True only for an existing entry past a limit; a missing entry counts as not stale.
     */
    public boolean isStale(@NonNull Uri uri) {
        CacheEntryInfo info = loadEntryInfo(uri);
        return info != null && info.isExpired();
    }

    /**
     * A memoized entry is returned without rechecking the file; only a memo miss reads the disk.
     */
    public long getTimestamp(@NonNull Uri uri) {
        String key = cacheKey(uri);
        CacheEntryInfo info = entryCache.get(key);
        if (info == null) {
            info = loadEntryInfo(uri);
        }
        return info != null ? info.getTimestamp() : 0;
    }

    /**
     * Downloads the URI into the key's data slot and returns the new file; if no editor is
     * obtained or the download fails, it returns whatever file the earlier lookup found.
     */
    @Nullable
    public File fetchFile(@NonNull Uri uri) {
        String cacheKey = cacheKey(uri);
        DiskLruCache.Value result = null;
        DiskLruCache.Editor editor = null;
        Response response = null;
        try {
            result = diskCache.x(cacheKey);

            // While the key's backoff window is open this returns null without touching the
            // network, even if a cached value was found.
            RetryBackoff rb = retryStates.get(cacheKey);
            if (rb != null && !rb.isReady()) {
                return null;
            }
            editor = diskCache.t(cacheKey);
            if (editor != null) {
                File targetFile = editor.f(DATA_INDEX);
                Request request = new Request.Builder().B(uri.toString()).b();
                response = httpClient.newCall(request).i();
                // Throwing here routes a rejected response into the backoff bookkeeping in the
                // catch block.
                if ((response.r() == null) || !response.O()) {
                    throw new IOException("Fetching '" + uri + "': unexpected code " + response);
                }
                if (response.Q() != null) {
                    KLog.infof(TAG, "HTTP FETCHED %s from %s", cacheKey, uri.toString());
                } else {
                    KLog.infof(TAG, "HTTP CACHE RESPONSE %s from %s", cacheKey, uri.toString());
                }

                CacheControl control = response.s();
                FileUtils.y(response.r().a(), targetFile);
                // The stored time is the fetch time, but expiry checks use the data file's
                // modification time instead.
                editor.set(TIMESTAMP_INDEX, String.valueOf(System.currentTimeMillis()));
                editor.set(LENGTH_INDEX, String.valueOf(control.p()));
                editor.set(MAX_AGE_INDEX, String.valueOf((control.k() ? 0 : control.n())));
                editor.e();

                // Success clears the backoff and the memo, so the next lookup rebuilds expiry
                // details from the new values.
                retryStates.remove(cacheKey);
                entryCache.remove(cacheKey);

                result = diskCache.x(cacheKey);
                return result.b(DATA_INDEX);
            }
        } catch (IOException | IllegalArgumentException ex) {
            // The first failure creates a state already counting one failure (2-minute wait); each
            // later failure doubles the wait.
            if (!retryStates.containsKey(cacheKey)) {
                retryStates.put(cacheKey, new RetryBackoff());
            } else {
                retryStates.get(cacheKey).recordFailure();
            }
            KLog.warn(TAG, "Cache get failed for " + cacheKey + ": " + ex.getMessage() + ", retry: " + retryStates.get(cacheKey).getRetrySeconds() + " secs");
        }
        // Reached only on failure or when no editor was obtained; closes the response and ignores
        // any exception thrown here.
        try {
            if (editor != null) {
                editor.b();
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception ignored) {
        }
        return result != null ? result.b(DATA_INDEX) : null;
    }

    /**
     * Reads the cached data file only, with no network access or backoff check.
     */
    @Nullable
    public File getCachedFile(@NonNull Uri uri) {
        String cacheKey = cacheKey(uri);
        DiskLruCache.Value result = null;
        try {
            result = diskCache.x(cacheKey);
            if (result != null) {
                return result.b(DATA_INDEX);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * True when the key has no recorded failure or its wait has elapsed.
     */
    public boolean canRetry(@NonNull Uri uri) {
        String cacheKey = cacheKey(uri);
        return !retryStates.containsKey(cacheKey) || retryStates.get(cacheKey).isReady();
    }

    @Override
    public void close() throws IOException {
        diskCache.close();
    }

    /**
     * Expiry limits for one entry; the constructor uses 604,800 seconds (7 days) for either stored
     * limit when StringUtils.C0 reports true for its string.
     */
    private static class CacheEntryInfo {

        private final long timestamp;
        private final int maxAgeSeconds;
        private final int staleSeconds;

        public CacheEntryInfo(DiskLruCache.Value result, long lastModified) throws IOException {
            this.timestamp = lastModified;
            String value = result.d(LENGTH_INDEX);
            this.maxAgeSeconds = org.lansaza.lib.utils.StringUtils.C0(value) ? 60 * 60 * 24 * 7 : Integer.parseInt(value);
            String staleValue = result.d(MAX_AGE_INDEX);
            this.staleSeconds = !org.lansaza.lib.utils.StringUtils.C0(staleValue) ? Integer.parseInt(staleValue) : 60 * 60 * 24 * 7; // 1 week
        }

        /**
         * A limit of zero or less is ignored; e.g. with both limits at 604,800 s, an entry written
         * 8 days ago has age 691,200 s and is expired.
         */
        public boolean isExpired() {
            long age = (System.currentTimeMillis() - timestamp) / 1000L;
            if (maxAgeSeconds > 0 && age > maxAgeSeconds) {
                return true;
            } else {
                return staleSeconds > 0 && age > staleSeconds;
            }
        }

        private long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Created at the first failure, which is why failureCount starts at 1.
     */
    private static class RetryBackoff {

        private long lastFailureTime = 0;
        private int failureCount = 1;

        public RetryBackoff() {
            this.lastFailureTime = System.currentTimeMillis();
        }

        public void recordFailure() {
            this.lastFailureTime = System.currentTimeMillis();
            this.failureCount++;
        }

        /**
         * The wait is 2^failureCount minutes after the last failure: 2 minutes after one failure,
         * 8 after three.
         */
        public long getRetryTime() {
            // 2 , 4 , 8 , 16 , 32 minutes
            return lastFailureTime + (int) Math.pow(2, failureCount) * ONE_MINUTE_MS;

        }

        /**
         * The same wait in seconds, used for logging: one failure gives 2 * 60000 / 1000 = 120.
         */
        public int getRetrySeconds() {
            return (int) Math.pow(2, failureCount) * ONE_MINUTE_MS / 1000;
        }

        /**
         * Strictly after the retry time, so an equal timestamp still waits.
         */
        public boolean isReady() {
            return System.currentTimeMillis() > getRetryTime();
        }

    }
}
