/*
 * Keeps a process-wide registry of content requests by key and a FIFO queue of requests waiting to
 * load. Builders register requests through addRequest and queue them through enqueue. A worker
 * first calls getPendingRequests to download each source once for every request that needs it. It
 * then calls drainReady to run queued loads inline and report which keys produced output.
 * hasPendingRequests and hasRequests check for work without doing it, and the static factories
 * hand out builders bound to the single instance.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.SourceOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ContentRequestManager {

    private static final String TAG = KLog.tagFor(ContentRequestManager.class);

    private static final ContentRequestManager INSTANCE = new ContentRequestManager();

    private final ConcurrentHashMap<String, ContentRequest> requestsByKey = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<ContentRequest> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean downloading = new AtomicBoolean(false);
    private final AtomicLong lastChange = new AtomicLong(0);

    private ContentRequestManager() {

    }

    @NonNull
    private ContentRequest[] downloadAndCollect(@NonNull Context context, @Nullable UpdateFlags params) {
        // Locking on this lets only one batch run at a time. While it runs, downloading makes
        // hasPendingRequests report nothing.
        synchronized (this) {
            List<ContentRequest> downloaded = new ArrayList<>();
            downloading.set(true);
            HashMap<ContentSource, List<ContentRequest>> stagedByProvider = collectPending(context, params);
            // Each distinct source is loaded once with downloads allowed, however many requests
            // share it. A null load result leaves that source's requests out of the returned
            // array.
            for (ContentSource providerNode : stagedByProvider.keySet()) {
                try {
                    if (providerNode.load(context, new SourceOptions.SourceOptionsBuilder()
                            .setAllowDownload(true).build()) != null) {
                        List<ContentRequest> nodeRequests = stagedByProvider.get(providerNode);
                        if(nodeRequests != null) {
                            for (ContentRequest request : nodeRequests) {
                                // ALWAYS_QUEUE requests are queued so that a later drainReady
                                // loads the freshly downloaded content into the cache.
                                if (request.getStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                                    enqueue(request);
                                }
                                downloaded.add(request);
                            }
                        }
                    }
                } catch (IOException ioe) {
                    // An IOException skips only this source; the remaining sources are still
                    // downloaded.
                    KLog.warnWithError(TAG, "Unable to download source", ioe);
                }
            }
            downloading.set(false);
            return downloaded.toArray(new ContentRequest[0]);
        }
    }

    @NonNull
    private HashMap<ContentSource, List<ContentRequest>> collectPending(@NonNull Context context, @Nullable UpdateFlags flags) {
        HashMap<ContentSource, List<ContentRequest>> stagedByProvider = new HashMap<>();
        ArrayList<String> toRemove = new ArrayList<>();
        for (ContentRequest request : requestsByKey.values()) {
            // Expired keys are collected and removed after the scan instead of during it.
            if (request.isExpired()) {
                toRemove.add(request.getKey());
                continue;
            }
            // A request is staged when its update flags intersect the given flags, or when
            // needsRefresh says its content is due.
            if (!request.getParams().intersects(flags) && !request.needsRefresh(context)) {
                continue;
            }
            ContentSource source = request.getSource();
            // Sources serve as HashMap keys, so requests whose sources compare equal share one
            // list and one download.
            if (!stagedByProvider.containsKey(source)) {
                source.getName();
                stagedByProvider.put(source, new ArrayList<>());
            }
            List<ContentRequest> nodeRequests = stagedByProvider.get(source);
            if(nodeRequests != null) {
                nodeRequests.add(request);
            }
        }
        for (String key : toRemove) {
            KLog.info(TAG, "Removing content from queue, not available anymore: " + key);
            requestsByKey.remove(key);
        }
        return stagedByProvider;
    }

    private boolean hasReadyRequests(@NonNull Context context) {
        if (downloading.get()) {
            return false;
        }
        lastChange.set(System.currentTimeMillis());
        for (ContentRequest request : requestsByKey.values()) {
            if(request.needsRefresh(context)) {
                // One request that needs a refresh is enough, so the scan stops there.
                return true;
            }
        }
        return false;
    }

    @AnyThread
    public static boolean hasRequests() {
        // Only the queue is checked, so this reports work that drainReady would pick up, not
        // requests waiting for a download.
        return !INSTANCE.queue.isEmpty();
    }

    @WorkerThread
    public static boolean hasPendingRequests(@NonNull Context context) {
        return INSTANCE.hasReadyRequests(context);
    }

    private ContentRequest pollQueued() {
        // Polling and enqueue lock the same queue object, so a request being moved to the tail in
        // enqueue cannot be polled halfway through the move.
        synchronized (queue) {
            return queue.poll();
        }
    }

    public static String[] listOutputsByKey(@NonNull Context context, @NonNull final String baseKey, Boolean autoDownload) {
        return INSTANCE.listOutputsByKeyInternal(context, baseKey, autoDownload);
    }

    @NonNull
    private String[] listOutputsByKeyInternal(@NonNull Context context, @NonNull final String baseKey, Boolean autoDownload) {
        ArrayList<String> keys = new ArrayList<>();
        for (ContentRequest r : requestsByKey.values()) {
            // Matches the builder's setKey value, returned by getName, not the suffixed getKey, so
            // every output type built for one base key is checked. Each match loads inline, and
            // autoDownload set to true forces a reload even when the entry is fresh.
            if (baseKey.equals(r.getName())) {
                Object output = r.loadWithStrategy(context, LoadStrategy.NEVER_QUEUE, autoDownload);
                // The value is a cache entry, so a non-null result means the key has an entry,
                // even when loading failed and only an error entry was stored.
                if (output != null) {
                    keys.add(r.getKey());
                }
            }
        }
        return keys.toArray(new String[0]);
    }

    @NonNull
    private String[] drainQueued(@NonNull Context context, @Nullable UpdateFlags params) {
        ArrayList<String> drained = new ArrayList<>();
        // The drain stops at the first polled request that no longer needs a reload. That request
        // has already left the queue, and the requests behind it stay queued for the next call.
        for (ContentRequest request = pollQueued(); request != null && request.needsReload(context); request = pollQueued()) {
            Object value = request.loadWithStrategy(context, LoadStrategy.NEVER_QUEUE, false);
            if (value != null) {
                drained.add(request.getKey());
                // The flags of every request that produced output are merged into the caller's
                // params, so those params end up as the union of the drained requests' flags.
                if (params != null) {
                    params.merge(request.getParams());
                }
            }
        }
        return drained.toArray(new String[0]);
    }

    @WorkerThread
    @NonNull
    public static String[] drainReady(@NonNull Context context, @Nullable UpdateFlags params) {
        return INSTANCE.drainQueued(context, params);
    }

    @WorkerThread
    @NonNull
    public static ContentRequest[] getPendingRequests(@NonNull Context context, @Nullable UpdateFlags params) {
        // Downloads come first; a following drainReady then loads the ALWAYS_QUEUE requests that
        // this step queued.
        return INSTANCE.downloadAndCollect(context, params);
    }


    @AnyThread
    @NonNull
    public static BitmapRequest.BitmapBuilder bitmapRequest(@NonNull String key) {
        // The type suffix becomes the request's getKey, so one base key gets separate registry and
        // MemoryCache slots per output type; for example, "a" gives "a/type:bitmap" and
        // "a/type:json".
        return new BitmapRequest.BitmapBuilder(INSTANCE, key + "/type:bitmap");
    }


    @AnyThread
    @NonNull
    public static GifDrawRequest.GifDrawBuilder gifDrawRequest(@NonNull String key) {
        return new GifDrawRequest.GifDrawBuilder(INSTANCE, key + "/type:gifdraw");
    }


    @AnyThread
    @NonNull
    public static GifMetaRequest.GifMetaBuilder gifMetaRequest(@NonNull String key) {
        return new GifMetaRequest.GifMetaBuilder(INSTANCE, key + "/type:gifmeta");
    }


    @AnyThread
    @NonNull
    public static GifTextureRequest.GifTextureBuilder gifTextureRequest(@NonNull String key) {
        return new GifTextureRequest.GifTextureBuilder(INSTANCE, key + "/type:giftex");
    }


    @AnyThread
    @NonNull
    public static ContentRequest.RequestBuilder iconRequest(@NonNull String key) {
        return new IconRequest.IconBuilder.IconBuilderImpl(INSTANCE, key + "/type:icon");
    }


    @AnyThread
    @NonNull
    public static JsonRequest.JsonBuilder jsonRequest(@NonNull String key) {
        return new JsonRequest.JsonBuilder(INSTANCE, key + "/type:json");
    }


    @AnyThread
    @NonNull
    public static JsoupRequest.JsoupBuilder jsoupRequest(@NonNull String key) {
        return new JsoupRequest.JsoupBuilder(INSTANCE, key + "/type:jsoup");
    }


    @AnyThread
    @NonNull
    public static PaletteRequest.PaletteBuilder paletteRequest(@NonNull String key) {
        return new PaletteRequest.PaletteBuilder(INSTANCE, key + "/type:palette");
    }


    @AnyThread
    @NonNull
    public static RssRequest.RssBuilder rssRequest(@NonNull String key) {
        return new RssRequest.RssBuilder(INSTANCE, key + "/type:rss");
    }


    @AnyThread
    @NonNull
    public static RegexpRequest.RegexpBuilder regexpRequest(@NonNull String key) {
        return new RegexpRequest.RegexpBuilder(INSTANCE, key + "/type:regexp");
    }


    @AnyThread
    @NonNull
    public static TextRequest.TextBuilder textRequest(@NonNull String key) {
        return new TextRequest.TextBuilder(INSTANCE, key + "/type:text");
    }


    @AnyThread
    @NonNull
    public static UrlRequest.UrlBuilder urlRequest(@NonNull String key) {
        return new UrlRequest.UrlBuilder(INSTANCE, key + "/type:url");
    }

    @AnyThread
    @NonNull
    public static XpathRequest.XpathBuilder xpathRequest(@NonNull String key) {
        return new XpathRequest.XpathBuilder(INSTANCE, key + "/type:xpath");
    }

    void addRequest(ContentRequest request) {
        // A later request with the same key replaces the earlier one.
        requestsByKey.put(request.getKey(), request);
        lastChange.set(0);
    }

    void enqueue(ContentRequest request) {
        synchronized (queue) {
            // An equal request, compared by getKey, is removed first and then re-added at the
            // tail, so the queue holds each key at most once.
            if (queue.contains(request)) {
                queue.remove(request);
            }
            queue.add(request);
        }
    }
}
