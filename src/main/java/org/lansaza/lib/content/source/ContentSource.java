package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;

/**
 * Base for every loadable location. The location string is its only identity: equals, hashCode and
 * toString all go through getKey.
 */
public abstract class ContentSource<OutputType> {

    private final static String LOG_TAG = KLog.makeTag(ContentSource.class);

    /**
     * Order matters: create returns the first factory whose matches accepts the location, so a
     * later factory never sees a location an earlier one claims.
     */
    private static final ContentSourceFactory[] FACTORIES = new ContentSourceFactory[]{
            new ProcessedFileSource.Factory(),
            new FileSource.Factory(),
            new ContentUriSource.ContentUriSourceFactory(),
            new BitmapSource.Factory(),
            new DrawableSource2.Factory(),
            new HttpSource.HttpSourceFactory(),
    };

    private final String location;

    private boolean loaded = false;

    protected ContentSource(@NonNull
                            String location) {
        this.location = location;
    }

    // WARNING: Extremely loose equals implementation, only compares location
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContentSource && ((ContentSource) obj).getKey().equals(getKey());
    }

    @NonNull
    final public String getKey() {
        return getLocation();
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @NonNull
    public final String getLocation() {
        return location;
    }

    /**
     * Returns null both for a location rejected by the check below and for one no factory matches,
     * so callers must handle both cases.
     */
    @Nullable
    public static ContentSource create(@Nullable
                                             String location,
                                       @Nullable
                                       KContext kContext) {
        if (StringUtils.isBlank(location)) {
            return null;
        }
        for (ContentSourceFactory factory : FACTORIES) {
            if (factory.matches(location)) {
                return factory.create(location, kContext);
            }
        }
        return null;
    }

    /**
     * The name of the source, its location. A cache entry built from another name is stale.
     */
    @NonNull
    public String getName() {
        return getLocation();
    }

    @NonNull
    public abstract Class<OutputType> getType();

    /**
     * True when the content can be read now, without fetching it first.
     */
    public abstract boolean hasContent(@NonNull Context context);

    /**
     * True when the content can be fetched (network, permissions).
     */
    public boolean isAvailable(@NonNull Context context) {
        return true;
    }

    /**
     * True when a cached copy is older than the origin, so it needs fetching again.
     */
    public boolean isCached(@NonNull Context context) {
        return false;
    }

    /**
     * True when the source may change after it was read.
     */
    public boolean isRefreshable() {
        return false;
    }

    /**
     * The modification time of the content, 0 when unknown.
     */
    public abstract long getSize(@NonNull Context context);

    public boolean isRemote() {
        return false;
    }

    public boolean isPending() {
        return !loaded;
    }

    /**
     * Loads the content as it is cached, without downloading.
     */
    public final OutputType loadDefault(@NonNull Context context) throws IOException {
        return load(context, new SourceOptions.SourceOptionsBuilder()
                .setAllowDownload(false)
                .build());
    }

    @Nullable
    public final OutputType load(@NonNull Context context, @NonNull SourceOptions options) throws IOException {
        // Set before loading, so a source whose load throws is no longer pending either.
        loaded = true;
        return loadContent(context, options);
    }

    @Nullable
    protected abstract OutputType loadContent(@NonNull Context context, @NonNull SourceOptions options) throws IOException;

    @Override
    public String toString() {
        return getKey();
    }

    public static abstract class ContentSourceFactory {
        public abstract boolean matches(@NonNull String location);

        public abstract ContentSource<?> create(@NonNull String location, @Nullable KContext ctx);
    }
}
