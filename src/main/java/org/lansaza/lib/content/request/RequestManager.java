/*
 * Single shared registry that tracks content requests by key, decides which need reloading and
 * runs the reloads on worker threads. refreshAll groups live requests that match the given options
 * or are stale by data source, fetches each source once, and adds those using ALWAYS_QUEUE to a
 * queue. loadQueued then drains that queue and loads each request on the calling thread. The
 * loading flag is held for the length of a refresh so hasUpdates reports nothing new meanwhile.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.lansaza.lib.KLog;
import org.lansaza.lib.RequestOptions;
import org.lansaza.lib.utils.ContextUtils;
import org.lansaza.lib.V.fetch.DataSource;
import org.lansaza.lib.V.fetch.FetchOptions;

public class RequestManager {

    private static final String TAG = KLog.makeLogTag(RequestManager.class);

    /**
     * Every static entry point works on this one instance, and the private constructor allows no
     * other.
     */
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Registered requests by key; adding a request with a key already present replaces the older
     * one.
     */
    private final ConcurrentHashMap<String, ContentRequest> requests = new ConcurrentHashMap<>();

    // Requests scheduled for reloading, but awaiting thread execution
    private final ConcurrentLinkedQueue<ContentRequest> queue = new ConcurrentLinkedQueue<>();
    /**
     * True while refreshRequests runs; hasPendingUpdates returns false whenever it is set.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private final AtomicLong lastQueryTime = new AtomicLong(0);

    private RequestManager() {
    }

    /**
     * Fetches the sources of all requests that need reloading. Returns array of the affected requests
     *
     * @param context the context
     */
    @NonNull
    private synchronized ContentRequest[] refreshRequests(@NonNull Context context, @Nullable RequestOptions requestOptions) {
        // The method is synchronized, so two refreshes never overlap; the flag is cleared in
        // finally, so an exception other than IOException still resets it.
        ArrayList<ContentRequest> results = new ArrayList<>();
        loading.set(true);
        try {

        HashMap<DataSource, List<ContentRequest>> groups = groupRequestsBySource(context, requestOptions);

        for (DataSource source : groups.keySet()) {

            // An IOException from one source is logged and that source skipped while the others
            // still run; requests whose source fetch returns null are left out of the result.
            try {
                if (source.fetchWithOptions(context, new FetchOptions.FetchOptionsBuilder()
                        .setNetworkAvailable(ContextUtils.isNetworkAvailable(context))
                        .setDownloadIfNotLocal(true)
                        .build()) != null) {
                    for (ContentRequest request : groups.get(source)) {
                        // Every request of a fetched source is returned, but only ALWAYS_QUEUE
                        // ones are also queued for loadQueued.
                        if (request.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                            enqueue(request);
                        }
                        results.add(request);
                    }
                }
            } catch (IOException e) {
                KLog.error(TAG, "Unable to download source", e);
            }
        }

        } finally {
            loading.set(false);
        }

        return results.toArray(new ContentRequest[results.size()]);
    }

    @NonNull
    private HashMap<DataSource, List<ContentRequest>> groupRequestsBySource(@NonNull Context context, @Nullable RequestOptions requestOptions) {
        // Keyed by DataSource, so grouping relies on its equals and hashCode: requests with equal
        // sources share one list and that source is fetched once.
        HashMap<DataSource, List<ContentRequest>> map = new HashMap<>();
        ArrayList<String> expired = new ArrayList<>();
        for (ContentRequest request : requests.values()) {
            // Expired requests are collected and removed from the registry after the scan instead
            // of being grouped.
            if (request.isExpired()) {
                expired.add(request.getKey());
                continue;
            }
            // A request is kept if its options match the given ones or it needs a reload, and
            // skipped only when both fail.
            if (!request.getOptions().matches(requestOptions)
                    && !request.needsReload(context)) {
                continue;
            }
            DataSource source = request.getSource();
            if (!map.containsKey(source)) {
                KLog.debug(TAG, "Content expired: %s", source.getId());
                map.put(source, new ArrayList<>());
            }
            map.get(source).add(request);
        }
        for (String key : expired) {
            requests.remove(key);
        }
        return map;
    }

    /**
     * Returns if the request manager has pending updates
     *
     * @param context the context
     * @return if we have new updates
     */
    private boolean hasPendingUpdates(@NonNull Context context) {
        // During a refresh this reports no updates even if some requests are stale.
        if (loading.get()) {
            return false;
        }
        lastQueryTime.set(System.currentTimeMillis());
        for (ContentRequest request : requests.values()) {
            if (request.needsReload(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * true if we have any queued jobs that needs to be loaded
     */
    @AnyThread
    public static boolean hasQueued() {
        // ConcurrentLinkedQueue.size walks the whole queue, so this check is linear in queue
        // length.
        return INSTANCE.queue.size() > 0;
    }

    /**
     * Returns if we have any new pending updates
     *
     * @param context the context
     * @return true if there are new updates
     */
    @WorkerThread
    public static boolean hasUpdates(@NonNull Context context) {
        return INSTANCE.hasPendingUpdates(context);
    }

    /**
     * Get first queued item
     *
     * @return content request or null if empty
     */
    private ContentRequest pollQueue() {
        // Locks the same monitor as enqueue so a poll can't fall between its contains, remove and
        // add steps.
        synchronized (queue) {
            return queue.poll();
        }
    }

    /**
     * Goes through the queue list and reloads the queued jobs
     *
     * @param context the context
     * @return String array of all loaded queued job keys
     */
    @NonNull
    private String[] loadQueuedKeys(@NonNull Context context, @Nullable RequestOptions requestOptions) {
        ArrayList<String> results = new ArrayList<>();
        int count = 0;
        ContentRequest request = pollQueue();
        // Stops at the first empty poll or the first request that doesn't need a refresh; that
        // request has already been polled and is not put back.
        while (request != null && request.needsRefresh(context)) {
            count++;
            // Never put back in queue
            if (request.load(context, LoadStrategy.NEVER_QUEUE, false) != null) {
                results.add(request.getKey());
                // The caller's options object collects the options of each request that loaded;
                // count also includes loads that returned null.
                if (requestOptions != null) {
                    requestOptions.add(request.getOptions());
                }
            }
            request = pollQueue();
        }
        if (count > 0) {
            KLog.debug(TAG, "Loaded %d items, flags: %s", count, requestOptions);
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Goes through the queue list and reloads the queued jobs
     *
     * @param context the context
     */
    @WorkerThread
    @NonNull
    public static String[] loadQueued(@NonNull Context context, @Nullable RequestOptions requestOptions) {
        return INSTANCE.loadQueuedKeys(context, requestOptions);
    }

    /**
     * Fetches the sources of all requests that need reloading. Returns the items that where refreshed
     *
     * @param context         the context
     * @param requestOptions  Options or null for returning all data
     * @return Array with all affected requests
     */
    @WorkerThread
    @NonNull
    public static ContentRequest[] refreshAll(@NonNull Context context, @Nullable RequestOptions requestOptions) {
        return INSTANCE.refreshRequests(context, requestOptions);
    }

    @CheckResult
    @NonNull
    public static BitmapRequest.Builder bitmapRequest(@NonNull String key) {
        // Each factory appends a type suffix, so one caller key used for a bitmap and a palette
        // gives two distinct keys, key/type:bitmap and key/type:palette.
        return new BitmapRequest.Builder(INSTANCE, key + "/type:bitmap");
    }

    @CheckResult
    @NonNull
    public static GifDrawRequest.GifDrawRequestBuilder gifDrawRequest(@NonNull String key) {
        return new GifDrawRequest.GifDrawRequestBuilder(INSTANCE, key + "/type:gifdraw");
    }

    @CheckResult
    @NonNull
    public static GifMetaRequest.GifMetaRequestBuilder gifMetaRequest(@NonNull String key) {
        return new GifMetaRequest.GifMetaRequestBuilder(INSTANCE, key + "/type:gifmeta");
    }

    @CheckResult
    @NonNull
    public static GifTextureRequest.GifTextureRequestBuilder gifTextureRequest(@NonNull String key) {
        return new GifTextureRequest.GifTextureRequestBuilder(INSTANCE, key + "/type:giftex");
    }

    @CheckResult
    @NonNull
    public static JsonRequest.JsonRequestBuilder jsonRequest(@NonNull String key) {
        return new JsonRequest.JsonRequestBuilder(INSTANCE, key + "/type:json");
    }

    @CheckResult
    @NonNull
    public static PaletteRequest.PaletteRequestBuilder paletteRequest(@NonNull String key) {
        return new PaletteRequest.PaletteRequestBuilder(INSTANCE, key + "/type:palette");
    }

    @CheckResult
    @NonNull
    public static RssRequest.RssRequestBuilder rssRequest(@NonNull String key) {
        return new RssRequest.RssRequestBuilder(INSTANCE, key + "/type:rss");
    }

    @CheckResult
    @NonNull
    public static RegexpRequest.RegexpRequestBuilder regexpRequest(@NonNull String key) {
        return new RegexpRequest.RegexpRequestBuilder(INSTANCE, key + "/type:regexp");
    }

    @CheckResult
    @NonNull
    public static TextRequest.TextRequestBuilder textRequest(@NonNull String key) {
        return new TextRequest.TextRequestBuilder(INSTANCE, key + "/type:text");
    }

    @CheckResult
    @NonNull
    public static UrlRequest.UrlRequestBuilder urlRequest(@NonNull String key) {
        return new UrlRequest.UrlRequestBuilder(INSTANCE, key + "/type:url");
    }

    @CheckResult
    @NonNull
    public static XpathRequest.XpathRequestBuilder xpathRequest(@NonNull String key) {
        return new XpathRequest.XpathRequestBuilder(INSTANCE, key + "/type:xpath");
    }

    /**
     * Queues the content request for reload
     *
     * @param request the request to reload
     */
    void enqueue(ContentRequest request) {
        synchronized (queue) {
            // Removing then adding moves an already queued request to the tail, so it appears
            // once; the lock keeps the check and both changes together against pollQueue.
            if (queue.contains(request)) {
                queue.remove(request);
            } else {
                KLog.debug(TAG, "Queuing: %s", request);
            }
            queue.add(request);
        }
    }

    void addRequest(ContentRequest request) {
        // put replaces any request already registered under the same key.
        this.requests.put(request.getKey(), request);
        lastQueryTime.set(0);
    }
}
