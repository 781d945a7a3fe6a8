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
    private static final SourceFactory[] FACTORIES = new SourceFactory[]{
            new KFileSource.KFileSourceFactory(),
            new FileSource.FileSourceFactory(),
            new ContentUriSource.ContentUriSourceFactory(),
            new ResourceSource.ResourceSourceFactory(),
            new UrlFileSource.UrlFileSourceFactory(),
            new AssetSource.AssetSourceFactory(),
            new InternalSource.InternalSourceFactory(),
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
        if (StringUtils.H0(location)) {
            return null;
        }
        for (SourceFactory factory : FACTORIES) {
            if (factory.matches(location)) {
                return factory.create(location, kContext);
            }
        }
        return null;
    }

    @NonNull
    public abstract Class<OutputType> getContentType();

    public abstract boolean exists(@NonNull Context context);

    public abstract boolean isReachable(@NonNull Context context);

    public abstract long getSize(@NonNull Context context);

    public boolean isRemote() {
        return false;
    }

    public boolean isReady(@NonNull Context context) {
        return true;
    }

    /**
     * True until load or loadDefault has been called once, whatever the outcome of that load.
     */
    public boolean isPending() {
        return !loaded;
    }

    public abstract boolean isSeekable();

    /**
     * Loads with cache, offline mode and forced reload all turned off.
     */
    public final OutputType loadDefault(@NonNull Context context) throws IOException {
        LoadOptions options = new LoadOptions.Builder()
                .setCacheEnabled(false)
                .setOfflineMode(false)
                .setForceReload(false)
                .build();
        // Set before loading, so a source whose load throws is no longer pending either.
        loaded = true;
        return loadContent(context, options);
    }

    public final OutputType load(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        loaded = true;
        return loadContent(context, options);
    }

    @Nullable
    protected abstract OutputType loadContent(@NonNull Context context, @NonNull LoadOptions options) throws IOException;

    @Override
    public String toString() {
        return getKey();
    }

    public static abstract class SourceFactory {
        abstract boolean matches(@NonNull String location);

        abstract ContentSource<?> create(@NonNull String location, @Nullable KContext ctx);
    }
}
