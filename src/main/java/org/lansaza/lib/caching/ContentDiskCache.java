/*
 * Downloads HTTP content into a size-limited disk LRU cache shared through one process-wide
 * instance, and reports whether a cached copy has gone stale. Each key holds four values: the body
 * file at index 0, the fetch time in milliseconds at 1, and the response's min-fresh and max-age
 * seconds at 2 and 3. fetch() fills an entry, get() returns its file without touching the network,
 * and expired() and modified() read freshness through Entry objects kept in a small static memory
 * cache. Failed downloads are recorded per key in attempts; fetch() refuses and readyToFetch()
 * reports false until the backoff has passed.
 */
package org.lansaza.lib.caching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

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
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.StringHelper;

public class ContentDiskCache implements Closeable {
    private static final String logTag = KLog.makeLogTag(ContentDiskCache.class);
    /**
     * Both maps are static, so they are shared by every instance and keyed by cacheKey rather than
     * by URI.
     */
    private static final ConcurrentHashMap<String, Attempt> attempts = new ConcurrentHashMap<>();
    private static final LruCache<String, Entry> entryCache = new LruCache<>(200);
    private final OkHttpClient httpClient;
    private static ContentDiskCache instance = null;

    @NonNull
    private final transient DiskLruCache diskCache;

    private ContentDiskCache(@NonNull File path, long maxSize) throws IOException {
        this.httpClient  = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Opens with app version 1 and four values per entry; maxSize is bytes on disk.
        diskCache = DiskLruCache.open(path, 1, 4, maxSize);
    }

    public static ContentDiskCache get(@NonNull Context context) throws IOException {
        synchronized (logTag) {
            if (instance == null) {
                File cacheDir = KEnv.getHTTPCache(context);
                instance = new ContentDiskCache(cacheDir, 100 * 1024 * 1024);
            }
        }
        return instance;
    }

    @Nullable
    public File get(@NonNull Uri uri) {
        String key = cacheKey(uri);
        try {
            DiskLruCache.Value value = diskCache.get(key);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    public boolean expired(@NonNull Uri uri) {
        Entry entry = loadEntry(uri);
        return entry != null && entry.isExpired();
    }

    public boolean readyToFetch(@NonNull Uri uri) {
        String key = cacheKey(uri);
        // A key with no recorded failure is always ready; otherwise it waits until
        // Attempt.canRetry passes.
        return !attempts.containsKey(key) || attempts.get(key).canRetry();
    }

    public long modified(@NonNull Uri uri) {
        String key = cacheKey(uri);
        // Reuses an Entry already built for the key, otherwise loadEntry reads the disk entry;
        // returns 0 when nothing is cached.
        Entry entry = entryCache.get(key);
        if (entry == null) {
            entry = loadEntry(uri);
        }
        return entry != null ? entry.getLastModified() : 0;
    }

    @Nullable
    public File fetch(@NonNull Uri uri) {
        String key = cacheKey(uri);
        DiskLruCache.Value value = null;
        Response response = null;
        DiskLruCache.Editor editor = null;
        try {
            // The existing value is read before downloading, so a skipped or failed refresh still
            // returns the previous file.
            value = diskCache.get(key);
            if (attempts.containsKey(key) && !attempts.get(key).canRetry()) {
                return null;
            }
            KLog.i(logTag, "Reloading: %s", key);
            // edit() returns null while another edit of the same key is in progress. In that case
            // no request is made and the existing file, if any, is returned.
            editor = diskCache.edit(key);
            if (editor != null) {
                File entry = editor.getFile(0);
                final Request request = new Request.Builder()
                        .url(uri.toString())
                        .build();
                response = httpClient.newCall(request).execute();
                if (!(response.body() != null && response.isSuccessful())) {
                    throw new IOException("Unexpected code " + response);
                }
                CacheControl cacheHeaders = response.cacheControl();
                FileUtils.copyToFile(response.body().byteStream(), entry);
                editor.set(1, String.valueOf(System.currentTimeMillis()));
                editor.set(2, String.valueOf(cacheHeaders.minFreshSeconds()));
                // An immutable response stores max-age 0, which Entry.isExpired treats as no
                // max-age limit.
                editor.set(3, String.valueOf(cacheHeaders.immutable() ? 0 : cacheHeaders.maxAgeSeconds()));
                editor.commit();
                // Clearing editor after commit keeps the finally block from aborting a committed
                // edit. The key's failure record and its old Entry are dropped so the next
                // loadEntry rebuilds it.
                editor = null;
                attempts.remove(key);
                entryCache.remove(key);
                value = diskCache.get(key);
            }
        } catch (IOException | IllegalArgumentException e) {
            // The first failure creates an Attempt with count 1. Each later failure raises count
            // and restarts the clock, doubling the wait.
            if (!attempts.containsKey(key)) {
                attempts.put(key, new Attempt());
            } else {
                attempts.get(key).recordFailure();
            }
            KLog.w(logTag, "Cache get failed for " + key + ": " + e.getMessage() + ", retry: " + attempts.get(key).getRetrySeconds() + " secs");
        } finally {
            try {
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {
                // swallow
            }
        }
        return value != null ? value.getFile(0) : null;
    }

    @Override
    public void close() throws IOException {
        diskCache.close();
    }

    @Nullable
    private Entry loadEntry(@NonNull Uri uri) {
        String key = cacheKey(uri);
        try {
            DiskLruCache.Value value = diskCache.get(key);
            long lastModified = getLastModified(value);
            // A last-modified of 0 means there is no body file or it can't be read, so any old
            // Entry is removed and null returned. An Entry is rebuilt only when the file's
            // timestamp differs from the cached one.
            if (lastModified != 0) {
                Entry cached = entryCache.get(key);
                if (cached == null || cached.getLastModified() != lastModified) {
                    cached = new Entry(value, lastModified);
                    entryCache.put(key, cached);
                }
                return cached;
            } else {
                entryCache.remove(key);
            }
        } catch (IOException ignored) {}
        return null;
    }

    private static long getLastModified(@Nullable DiskLruCache.Value value) {
        long lastModified = 0;
        File entry = value != null ? value.getFile(0) : null;
        try {
            lastModified = entry != null ? entry.lastModified() : 0;
        } catch (Exception e) {
            KLog.w(logTag, "Unable to check file last modified", e);
        }
        return lastModified;
    }

    @SuppressLint("DefaultLocale")
    private static String cacheKey(@NonNull Uri uri) {
        // The key is the host, a slash, and the URI string's hash as an unsigned number padded to
        // ten digits, passed through StringHelper.stripNonAscii. For example, hash 42 on host
        // example.org formats as "example.org/0000000042".
        return StringHelper.stripNonAscii(
                String.format("%s/%010d",
                        uri.getHost(),
                        MathHelper.toUnsignedLong(uri.toString().hashCode())), false);
    }

    private static class Entry {
        private final long lastModified;
        private final int minFresh;
        private final int maxAge;

        public Entry(DiskLruCache.Value entry, long lastModified) throws IOException {
            this.lastModified = lastModified;

            String minFreshField = entry.getString(2);
            // A missing or empty field falls back to 604800 seconds, as does max-age below.
            this.minFresh = StringUtils.isEmpty(minFreshField) ? 604800 : Integer.parseInt(minFreshField);

            String maxAgeField = entry.getString(3);
            this.maxAge = StringUtils.isEmpty(maxAgeField) ? 604800 : Integer.parseInt(maxAgeField);
        }

        private long getLastModified() {
            return lastModified;
        }

        public boolean isExpired() {
            // Age is whole seconds since the body file was last modified, and a limit of 0 or less
            // disables its check. With minFresh 0 and maxAge 3600, age 4000 is expired and age
            // 3000 is not.
            long age = (System.currentTimeMillis() - lastModified) / 1000;
            return ((minFresh > 0 && age > minFresh) || (maxAge > 0 && age > maxAge));
        }
    }

    private static class Attempt {
        private int count = 0;
        private long lastAttempt = 0;
        public Attempt() {
            this.count = 1;
            this.lastAttempt = System.currentTimeMillis();
        }

        public boolean canRetry() {
            return System.currentTimeMillis() > getRetryTime();
        }

        public long getRetryTime() {
            // The wait is 60 seconds times 2^count from the last failure: count 1 waits 120 s,
            // count 2 waits 240 s, count 3 waits 480 s.
            return lastAttempt + (1000 * 60 * (int) Math.pow(2, count));
        }

        public int getRetrySeconds() {
            return (1000 * 60 * (int) Math.pow(2, count)) / 1000;
        }

        public void recordFailure() {
            lastAttempt = System.currentTimeMillis();
            count ++;
        }
    }
}
