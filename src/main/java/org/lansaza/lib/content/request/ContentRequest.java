/*
 * Base class for a cached, typed request against a content source. Subclasses supply how to load,
 * wrap and type the output. This class decides when an entry in MemoryCache can be returned, when
 * the request goes to ContentRequestManager's queue, and when it loads inline. The nested
 * RequestBuilder collects settings, and its build method registers the request with the manager.
 * fetchCached applies the request's own strategy, and the manager later drains queued requests
 * through loadWithStrategy with NEVER_QUEUE. That path performs the actual load, primary source
 * first and fallback second, and stores the result under getKey.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.cache.MemoryCache;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.utils.StringUtils;

public abstract class ContentRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends ContentRequest<OutputType, CacheType, ?>> {

    private static final String TAG = KLog.tagFor(ContentRequest.class);

    private final String key;
    private final ContentSource<?> source;
    private final ContentSource<?> fallbackSource;
    private final LoadStrategy strategy;
    private final CacheHolder cacheHolder;
    private final boolean disabled;
    private final UpdateFlags params;
    private final int expiry;
    private final int refreshInterval;
    private final int maxAge;
    private final String name;
    private final boolean noCache;
    private final ContentRequestManager manager;

    /**
     * Wall-clock milliseconds of the last fetchCached that returned an entry; 0 means none yet.
     * isExpired and isUpdated compare against it.
     */
    private long lastFetch = 0L;

    /**
     * Basic constructor for a request,
     *
     * @param builder builder instance
     */
    protected ContentRequest(@NonNull Context context, RequestBuilder<?, OutputType, RequestType> builder) {
        this.name = RequestBuilder.getKey(builder);
        this.key = RequestBuilder.getName(builder);
        this.manager = RequestBuilder.getManager(builder);
        this.params = RequestBuilder.getParams(builder);
        this.noCache = RequestBuilder.isForceFetch(builder);
        this.disabled = RequestBuilder.isNoCache(builder);
        this.cacheHolder = RequestBuilder.getCacheHolder(builder);
        this.maxAge = RequestBuilder.getMaxAge(builder);
        // A positive max refresh from the builder is used as the expiry; otherwise the
        // notification-settings default is used, in seconds.
        this.expiry = RequestBuilder.getMaxRefresh(builder) > 0
                ? RequestBuilder.getMaxRefresh(builder)
                : defaultExpiry(context);
        if (RequestBuilder.getMinRefresh(builder) > 0) {
            this.refreshInterval = RequestBuilder.getMinRefresh(builder);
        } else {
            // In the editor the refresh interval falls back to the expiry
            this.refreshInterval = builder.kContext != null
                    && builder.kContext.isEditor() ? this.expiry : defaultRefresh(context);
        }
        this.strategy = RequestBuilder.getStrategy(builder) != null
                ? RequestBuilder.getStrategy(builder)
                : KustomAppUtils.getEnvType().getDefaultLoadStrategy(builder.kContext);

        KContext kContext = builder.kContext;
        // When no primary source can be created, the fallback is promoted to primary and the
        // fallback slot is cleared, so the same source is not tried twice. When neither exists,
        // the subclass's createSource supplies a value source.
        ContentSource<?> primarySource = ContentSource.create(RequestBuilder.getSourceKey(builder), kContext);
        ContentSource<?> fallbackSource = ContentSource.create(RequestBuilder.getFallbackKey(builder), kContext);
        if (primarySource == null) {
            primarySource = fallbackSource;
            fallbackSource = null;
        }
        if (primarySource == null) {
            primarySource = createSource(kContext);
        }
        this.source = primarySource;
        this.fallbackSource = fallbackSource;
        if (kContext == null) {
            KLog.warn(TAG, "Content source with no KContext: " + this);
        }
    }

    private boolean isDisabled() {
        return this.disabled;
    }

    @Nullable
    private CacheType readCache(@NonNull Context context) {
        // MemoryCache is shared across requests and keyed by getKey. An entry of another cache
        // class under the same key is logged and treated as absent.
        CacheEntry output = MemoryCache.getInstance(context).get(getKey());
        if (getCacheClass().isInstance(output)) {
            return getCacheClass().cast(output);
        }
        if (output != null) {
            KLog.warn(TAG, "Found invalid cache entry for key: " + getKey());
        }
        return null;
    }

    @Nullable
    private ContentSource<?> getFallbackSource() {
        return this.fallbackSource;
    }

    public final boolean isExpired() {
        // True when the source reports itself refreshable, or when more than maxAge milliseconds
        // have passed since the last fetch that returned an entry. With the default maxAge of
        // 86400000, that is one day. The manager drops expired requests from its registry.
        return source.isRefreshable() || (lastFetch != 0L && (System.currentTimeMillis() - lastFetch) > maxAge);
    }

    @Nullable
    public final OutputType getOutput(@NonNull Context context) {
        CacheType cache = fetchCached(context);
        return cache != null ? cache.load() : null;
    }

    @Nullable
    public final CacheType fetchCached(@NonNull Context context) {
        // An exception recorded on the returned entry is passed to the cache holder on every call.
        // lastFetch advances only when an entry came back.
        CacheType cache = loadWithStrategy(context, strategy, false);
        if (cacheHolder != null && cache != null && cache.getException() != null) {
            cacheHolder.onException(cache.getException());
        }
        if (cache != null) {
            lastFetch = System.currentTimeMillis();
        }
        return cache;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentRequest && ((ContentRequest)o).getKey().equals(getKey());
    }

    @NonNull
    protected final ContentSource<?> getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    protected int defaultExpiry(@NonNull Context context) {
        // The settings value is divided by 1000 so expiry and refresh can be compared with
        // needsRefresh's cache age in seconds. The cast applies before the division.
        return (int)NotificationSettings.Companion.getInstance(context).getRefreshInterval() / 1000;
    }

    protected int defaultRefresh(@NonNull Context context) {
        return (int)NotificationSettings.Companion.getInstance(context).getFallbackRefreshInterval() / 1000;
    }

    @NonNull
    protected final LoadStrategy getStrategy() {
        return strategy;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getSourceName() {
        return source.getName();
    }

    @NonNull
    public final UpdateFlags getParams() {
        return this.params;
    }

    @CallSuper
    protected boolean isStale(@NonNull Context context, @Nullable CacheType cache) {
        return cache == null || cache.isStale(context, source);
    }

    protected boolean needsRefresh(@NonNull Context context) {
        // Decides for the manager whether a request joins the next download batch. A request with
        // no content downloads if the source is available, content older than expiry is replaced
        // if available, remote content younger than refreshInterval is left alone, and a pending
        // local source always refreshes. With expiry 3600 and refreshInterval 900, an age of 4000
        // s goes to the availability check, while a remote age of 600 s returns false.
        if (isDisabled()) {
            return false;
        }
        if (!source.hasContent(context)) {
            return source.isAvailable(context);
        }
        long cacheSizeTimestamp = source.getSize(context);
        // Age in seconds since the millisecond value that source.getSize reports for the stored
        // content.
        long cacheAge = (System.currentTimeMillis() - cacheSizeTimestamp) / 1000;
        if (cacheAge > expiry) {
            return source.isAvailable(context);
        }
        if (source.isRemote() && refreshInterval > 0 && cacheAge <= refreshInterval) {
            return false;
        }
        if (!source.isRemote() && source.isPending()) {
            return true;
        }
        if (source.isCached(context)) {
            return source.isAvailable(context);
        }
        return false;
    }

    public final boolean hasAvailable(@NonNull Context context) {
        // Content counts as available if the memory cache holds an entry, or if this request loads
        // inline under NEVER_QUEUE and its source already has content to load.
        return readCache(context) != null || (strategy == LoadStrategy.NEVER_QUEUE && getSource().hasContent(context));
    }

    @Override
    public String toString() {
        return getSource().getName() + "?" +
                "output=" + getOutputClass().getSimpleName() + "&" +
                "request=" + getKey() + "&" +
                "strategy=" + strategy + "&" +
                "nocache=" + noCache;
    }

    @Nullable
    protected final CacheType loadWithStrategy(@NonNull Context context, LoadStrategy requestStrategy, boolean forceFetch) {
        CacheType cache = readCache(context);
        // The checks run in this order. A stale NEVER_QUEUE call on the main looper, from a
        // subclass that allows it, is queued instead of run. A fresh entry without noCache, or any
        // strategy other than NEVER_QUEUE, returns the cached entry, and queues it if stale and
        // the request's own strategy is ALWAYS_QUEUE. Only after both checks does it load inline.
        boolean needsReload = forceFetch || isStale(context, cache);
        if (needsReload && requestStrategy == LoadStrategy.NEVER_QUEUE && isMainThreadAllowed() && Looper.myLooper() == Looper.getMainLooper()) {
            manager.enqueue(this);
            return cache;
        }
        if ((!needsReload && !noCache) || requestStrategy != LoadStrategy.NEVER_QUEUE) {
            // This tests the request's own strategy field, not requestStrategy, so a caller
            // passing another strategy still triggers queueing for ALWAYS_QUEUE requests.
            if (needsReload && strategy == LoadStrategy.ALWAYS_QUEUE) {
                manager.enqueue(this);
            }
            return cache;
        }
        Exception exception = null;
        CacheType output = null;
        if (getSource().hasContent(context)) {
            try {
                output = load(context, getSource());
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Source available but invalid: " + this, e);
                exception = e;
            }
        }
        // The fallback is tried only when the primary produced nothing. An exception from the
        // primary is kept and attached to a successful fallback result.
        if (output == null && getFallbackSource() != null && getFallbackSource().hasContent(context)) {
            try {
                output = load(context, getFallbackSource());
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Fallback available but invalid: " + getFallbackSource(), e);
                exception = e;
            }
        }
        if (output != null) {
            output.setException(exception);
            // With noCache, the loaded output goes back to the caller, but only an entry created
            // from a null result is stored, so later reads see that entry instead of this output.
            if (noCache) {
                CacheType packed = createEntry(getSource(), null);
                packed.setException(exception);
                MemoryCache.getInstance(context).put(getKey(), packed);
            } else {
                MemoryCache.getInstance(context).put(getKey(), output);
            }
            return output;
        }
        // Both sources failed although the primary has content. The previous cached value, or
        // null, is re-wrapped with the exception, so readers see the failure and still keep the
        // last good output.
        if (getSource().hasContent(context)) {
            KLog.warn(TAG, "Source failed, marking as invalid: " + this);
            CacheType packed = createEntry(getSource(), cache != null ? cache.load() : null);
            packed.setException(exception);
            MemoryCache.getInstance(context).put(getKey(), packed);
            return packed;
        }
        return cache;
    }

    public final long getCacheAge(@NonNull Context context) {
        CacheType cache = readCache(context);
        return cache != null ? cache.getTimestamp() : 0L;
    }

    protected boolean isMainThreadAllowed() {
        return false;
    }

    public final boolean isUpdated(@NonNull Context context) {
        CacheType cache = readCache(context);
        // An entry written after the last fetchCached counts as updated even when it is not stale.
        if(cache != null && cache.getTimestamp() > lastFetch) {
            return true;
        }
        return isStale(context, cache);
    }

    public final boolean needsReload(@NonNull Context context) {
        return isStale(context, readCache(context));
    }

    @NonNull
    protected abstract CacheType createEntry(@NonNull ContentSource<?> source, @Nullable OutputType result);

    @NonNull
    protected abstract Class<CacheType> getCacheClass();

    @NonNull
    protected abstract Class<OutputType> getOutputClass();

    @NonNull
    protected abstract ValueSource<?> createSource(@Nullable KContext kContext);

    @NonNull
    protected abstract CacheType load(@NonNull Context context, @NonNull ContentSource<?> source) throws Exception;

    /**
     * Fluent builder whose setters return self(), typed as the concrete builder B. The
     * package-level static getters let ContentRequest's constructor read its private fields.
     */
    public static abstract class RequestBuilder<B extends RequestBuilder<B, OutputType, RequestType>, OutputType, RequestType extends ContentRequest<OutputType, ?, ?>> {
        private final String name;
        private final ContentRequestManager manager;
        private String sourceKey;
        private String fallbackKey;
        private String key = null;
        private final UpdateFlags params = new UpdateFlags();
        protected KContext kContext = null;
        private LoadStrategy strategy = null;
        private int minRefresh = 0;
        private int maxRefresh = 0;
        private boolean forceFetch = false;
        private boolean noCache = false;
        /**
         * This value is in milliseconds, unlike minRefresh and maxRefresh, which end up compared
         * as seconds.
         */
        private int maxAge = 86400000;
        private CacheHolder cacheHolder = null;

        protected RequestBuilder(@NonNull ContentRequestManager manager, @NonNull String name) {
            this.manager = manager;
            this.name = name;
        }

        public B setSourceKey(@Nullable String key) {
            // Control characters are stripped before the key is used to create a source; the
            // fallback key gets the same treatment.
            this.sourceKey = StringUtils.stripControlChars(key);
            return self();
        }

        public B setParams(UpdateFlags params) {
            // Merges into the builder's own flags instead of replacing them, so repeated calls
            // accumulate.
            this.params.merge(params);
            return self();
        }

        public final RequestType build(@NonNull Context context) {
            // The manager stores requests by key, so building a request with the same key replaces
            // the earlier registration. ALWAYS_QUEUE requests that already need a reload are
            // queued right away.
            RequestType request = createRequest(context);
            manager.addRequest(request);
            if (request.getStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                if (request.needsReload(context)) {
                    manager.enqueue(request);
                }
            }
            return request;
        }

        protected final B self() {
            // This unchecked cast holds as long as each subclass declares itself as B.
            return (B) this;
        }

        public B setKey(String key) {
            this.key = key;
            return self();
        }

        public B setNoCache(boolean noCache) {
            this.noCache = noCache;
            return self();
        }

        public B setForceFetch(boolean forceFetch) {
            this.forceFetch = forceFetch;
            return self();
        }

        public B setMaxAge(int maxAge) {
            this.maxAge = maxAge;
            return self();
        }

        public B setFallbackKey(@Nullable String key) {
            this.fallbackKey = StringUtils.stripControlChars(key);
            return self();
        }

        public B setKContext(KContext kContext) {
            this.kContext = kContext;
            return self();
        }

        public B setStrategy(LoadStrategy strategy) {
            this.strategy = strategy;
            return self();
        }

        public B setMinRefresh(int minRefresh) {
            this.minRefresh = minRefresh;
            return self();
        }

        public B setMaxRefresh(int maxRefresh) {
            this.maxRefresh = maxRefresh;
            return self();
        }

        protected abstract RequestType createRequest(@NonNull Context context);

        public B setCacheHolder(CacheHolder cache) {
            this.cacheHolder = cache;
            return self();
        }

        static String getFallbackKey(RequestBuilder builder) {
            return builder.fallbackKey;
        }

        static ContentRequestManager getManager(RequestBuilder builder) {
            return builder.manager;
        }

        static String getSourceKey(RequestBuilder builder) {
            return builder.sourceKey;
        }

        static String getKey(RequestBuilder builder) {
            return builder.key;
        }

        static boolean isNoCache(RequestBuilder builder) {
            return builder.noCache;
        }

        static boolean isForceFetch(RequestBuilder builder) {
            return builder.forceFetch;
        }

        static int getMaxAge(RequestBuilder builder) {
            return builder.maxAge;
        }

        static LoadStrategy getStrategy(RequestBuilder builder) {
            return builder.strategy;
        }

        static int getMaxRefresh(RequestBuilder builder) {
            return builder.maxRefresh;
        }

        static int getMinRefresh(RequestBuilder builder) {
            return builder.minRefresh;
        }

        static CacheHolder getCacheHolder(RequestBuilder builder) {
            return builder.cacheHolder;
        }

        static String getName(RequestBuilder builder) {
            return builder.name;
        }

        static UpdateFlags getParams(RequestBuilder builder) {
            return builder.params;
        }
    }
}
