/*
 * A process-wide singleton that hands out typed request builders and keeps a registry of live
 * requests by key. It drives two background passes. refreshSources groups registered requests
 * whose content has expired, or whose update flags match, by ContentSource. It fetches each source
 * once and queues the requests whose strategy is ALWAYS_QUEUE. loadQueuedRequests then loads
 * queued requests in FIFO order until one is not ready. queueDirty and sourceQueueDirty tell
 * callers whether a pass is worth running; a source check falls due every five minutes, or at once
 * after a new registration.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.format.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.content.source.ContentFetchOptions;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.utils.NetworkUtils;

public class ContentManager {

    private final static String TAG = KLog.makeLogTag(ContentManager.class);

    /**
     * Eagerly built, and the only instance, since the constructor is private.
     */
    private final static ContentManager INSTANCE = new ContentManager();

    /**
     * Keyed by request key, so registering a request with the same key replaces the earlier one.
     */
    private final ConcurrentHashMap<String, ContentRequest> requests = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<ContentRequest> loadQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set while refreshSources runs, so hasExpiredContent skips its scan during a refresh.
     */
    private final AtomicBoolean processingSources = new AtomicBoolean(false);
    /**
     * Time in milliseconds of the last expiry scan; 0 makes a check due at once.
     */
    private final AtomicLong lastSourceCheck = new AtomicLong(0);

    private ContentManager() {}

    @MainThread
    @NonNull
    public static BitmapContentRequest.Builder requestBitmap(@NonNull String requestKey) {
        // The type suffix keeps keys apart when one base key is used for several types, for
        // example img1/type:bitmap and img1/type:palette.
        return new BitmapContentRequest.Builder(INSTANCE, requestKey + "/type:bitmap");
    }

    @MainThread
    @NonNull
    public static PaletteContentRequest.Builder requestPalette(@NonNull String requestKey) {
        return new PaletteContentRequest.Builder(INSTANCE, requestKey + "/type:palette");
    }

    @MainThread
    @NonNull
    public static GifMetaDataContentRequest.Builder requestGifMetaData(@NonNull String requestKey) {
        return new GifMetaDataContentRequest.Builder(INSTANCE, requestKey + "/type:gifmeta");
    }

    @MainThread
    @NonNull
    public static GifTextureContentRequest.Builder requestGifTexture(@NonNull String requestKey) {
        return new GifTextureContentRequest.Builder(INSTANCE, requestKey + "/type:giftex");
    }

    @MainThread
    @NonNull
    public static GifDrawableContentRequest.Builder requestGifDrawable(@NonNull String requestKey) {
        return new GifDrawableContentRequest.Builder(INSTANCE, requestKey + "/type:gifdraw");
    }

    @MainThread
    @NonNull
    public static RSSContentRequest.Builder requestRSSFeed(@NonNull String requestKey) {
        return new RSSContentRequest.Builder(INSTANCE, requestKey + "/type:rss");
    }

    @MainThread
    @NonNull
    public static TextContentRequest.Builder requestText(@NonNull String requestKey) {
        return new TextContentRequest.Builder(INSTANCE, requestKey + "/type:text");
    }

    @MainThread
    @NonNull
    public static XPathContentRequest.Builder requestXPath(@NonNull String requestKey) {
        return new XPathContentRequest.Builder(INSTANCE, requestKey + "/type:xpath");
    }

    @MainThread
    @NonNull
    public static JSONContentRequest.Builder requestJSON(@NonNull String requestKey) {
        return new JSONContentRequest.Builder(INSTANCE, requestKey + "/type:json");
    }

    @MainThread
    @NonNull
    public static URLContentRequest.Builder requestURL(@NonNull String requestKey) {
        return new URLContentRequest.Builder(INSTANCE, requestKey + "/type:url");
    }

    @MainThread
    @NonNull
    public static RegexpContentRequest.Builder requestRegexp(@NonNull String requestKey) {
        return new RegexpContentRequest.Builder(INSTANCE, requestKey + "/type:regexp");
    }

    @WorkerThread
    @NonNull
    public static ContentRequest[] checkRequestSources(@NonNull Context context) {
        return INSTANCE.refreshSources(context, null);
    }

    @WorkerThread
    @NonNull
    public static ContentRequest[] checkRequestSources(@NonNull Context context, @Nullable KUpdateFlags updateFlags) {
        return INSTANCE.refreshSources(context, updateFlags);
    }

    @WorkerThread
    public static boolean sourceQueueDirty(@NonNull Context context) {
        // hasExpiredContent resets the check timestamp, and && calls it only when a check is due.
        // This limits the full scan of requests to once per five minutes.
        return INSTANCE.isSourceCheckDue()
                && INSTANCE.hasExpiredContent(context);
    }

    @WorkerThread
    @NonNull
    public static String[] processLoadQueue(@NonNull Context context, @Nullable KUpdateFlags flags) {
        return INSTANCE.loadQueuedRequests(context, flags);
    }

    @MainThread
    public static boolean queueDirty() {
        // A cheap main-thread test that only reads the queue size and a timestamp; it never scans
        // requests.
        return INSTANCE.loadQueue.size() > 0 || INSTANCE.isSourceCheckDue();
    }

    void register(ContentRequest request) {
        requests.put(request.getRequestKey(), request);
        // Reset last update to check all sources
        lastSourceCheck.set(0);
    }

    void enqueue(ContentRequest request) {
        // An already queued request is moved to the tail rather than added twice, and only a first
        // queuing is logged. contains and remove match by equals.
        if (loadQueue.contains(request)) {
            loadQueue.remove(request);
        } else {
            KLog.d(TAG, "Queuing: %s", request);
        }
        loadQueue.add(request);
    }

    private ContentRequest dequeue() {
        return loadQueue.poll();
    }


    @NonNull
    private String[] loadQueuedRequests(@NonNull Context context, @Nullable KUpdateFlags updateFlags) {
        List<String> result = new ArrayList<>();
        int count = 0;

        ContentRequest request = loadQueue.peek();
        // The loop stops at the first request whose shouldLoad is false. That request and later
        // ones stay queued.
        while (request != null && request.shouldLoad(context)) {
            // The request leaves the queue before loading, so a null result only keeps its key out
            // of the returned array.
            loadQueue.remove(request);
            count++;
            if (request.load(context, LoadStrategy.NEVER_QUEUE, false) != null) {
                result.add(request.getRequestKey());
                if (updateFlags != null) {
                    updateFlags.add(request.getUpdateFlags());
                }
            }
            request = loadQueue.peek();
        }

        if (count > 0) {
            KLog.d(TAG, "Processed %d items in load queue, flags: %s", count, updateFlags);
        }

        return result.toArray(new String[result.size()]);
    }

    private boolean isSourceCheckDue() {
        // Due once more than five minutes have passed since lastSourceCheck; with the value 0 it
        // is due at once.
        return System.currentTimeMillis() - lastSourceCheck.get()
                > DateUtils.MINUTE_IN_MILLIS * 5L;
    }

    private boolean hasExpiredContent(@NonNull Context context) {
        // The timestamp is updated even when a refresh is running and the scan is skipped, which
        // still postpones the next check by five minutes.
        lastSourceCheck.set(System.currentTimeMillis());
        if (!processingSources.get()) {
            for (ContentRequest request : requests.values()) {
                if (request.isContentExpired(context)) {
                    return true;
                }
            }
        }
        return false;
    }


    @NonNull
    private synchronized ContentRequest[] refreshSources(@NonNull Context context, @Nullable KUpdateFlags updateFlags) {
        List<ContentRequest> result = new ArrayList<>();
        processingSources.set(true);
        HashMap<ContentSource, List<ContentRequest>> sources = collectExpiredBySource(context, updateFlags);
        for (ContentSource source : sources.keySet()) {
            try {
                if (source.fetch(context, new ContentFetchOptions.Builder()
                        .withNetworkAvailable(NetworkUtils.isNetworkAvailable(context))
                        .withDownloadOnUpdate(true)
                        .build()) != null) {
                    for (ContentRequest request : sources.get(source)) {
                        // Only ALWAYS_QUEUE requests join the load queue, but every request of a
                        // fetched source goes into the result.
                        if (request.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                            enqueue(request);
                        }
                        result.add(request);
                    }
                }
            } catch (IOException e) {
                KLog.w(TAG, "Unable to download source", e);
            }
        }
        processingSources.set(false);
        if (result.size() > 0) {
            KLog.d(TAG, "Processed %d items in source queue", result.size());
        }
        return result.toArray(new ContentRequest[result.size()]);
    }

    @NonNull
    private HashMap<ContentSource, List<ContentRequest>> collectExpiredBySource(@NonNull Context context,
                                                                                @Nullable KUpdateFlags updateFlags) {
        HashMap<ContentSource, List<ContentRequest>> sources = new HashMap<>();
        List<String> expired = new ArrayList<>();

        for (ContentRequest request : requests.values()) {
            if (request.expired()) {
                expired.add(request.getRequestKey());
            } else if (request.getUpdateFlags().containsAny(updateFlags) || request.isContentExpired(context)) {
                // Request to be loaded
                ContentSource source = request.getContentSource();
                if (!sources.containsKey(source)) {
                    KLog.d(TAG, "Content expired: %s", source.getKey());
                    sources.put(source, new ArrayList<ContentRequest>());
                }
                sources.get(source).add(request);
            }
        }
        // Clean expired items
        for (String key : expired) {
            requests.remove(key);
        }

        return sources;
    }

}
