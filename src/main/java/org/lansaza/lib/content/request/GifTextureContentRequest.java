package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifTextureCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

public class GifTextureContentRequest extends GifContentRequest<GifTexImage2D, GifTextureCacheEntry, GifTextureContentRequest> {

    protected GifTextureContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    public String toString() {
        return super.toString() +
                "&target=texture";
    }

    @Override
    protected @NonNull GifTextureCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        // The entry stores this request's requested size, which isCacheExpired later compares
        // against.
        return createCacheEntry(src, read(context, src));
    }

    @Override
    protected boolean isCacheExpired(@NonNull Context context, @Nullable GifTextureCacheEntry cacheEntry) {
        // A missing entry is always expired. An entry also expires when its stored size differs
        // from this request's by a factor of two or more on either axis. For example, an entry 400
        // wide and a request 200 wide give a ratio of 2 and force a reload. A request 300 wide
        // gives about 1.33 and the entry is reused.
        return cacheEntry == null
                || super.isCacheExpired(context, cacheEntry)
                || ((float) cacheEntry.getRequestedHeight() / (float) getRequestedHeight()) >= 2
                || ((float) cacheEntry.getRequestedWidth() / (float) getRequestedWidth()) >= 2
                || ((float) cacheEntry.getRequestedHeight() / (float) getRequestedHeight()) <= 0.5f
                || ((float) cacheEntry.getRequestedWidth() / (float) getRequestedWidth()) <= 0.5f;
    }

    @Override
    protected @NonNull Class<GifTexImage2D> getOutputType() {
        return GifTexImage2D.class;
    }

    @Override
    protected @NonNull Class<GifTextureCacheEntry> getCacheType() {
        return GifTextureCacheEntry.class;
    }

    @Override
    protected @NonNull GifTextureCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable GifTexImage2D data) {
        return new GifTextureCacheEntry.Builder(src, data)
                .withRequestedWidth(getRequestedWidth())
                .withRequestedHeight(getRequestedHeight())
                .build();
    }

    protected @NonNull
    GifTexImage2D read(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        GifTexImage2D output;
        GifOptions options = new GifOptions();
        // Frames are treated as possibly transparent.
        options.setInIsOpaque(false);
        options.setInSampleSize(getInSampleSize(context, src));
        if (src.getOutputType().equals(InputStream.class)) {
            // The stream is closed as soon as the texture constructor returns.
            try (InputStream inputStream = (InputStream) src.fetch(context)) {
                output = new GifTexImage2D(new InputSource.InputStreamSource(inputStream), options);
            }
        } else if (src.getOutputType().equals(File.class)) {
            File file = (File) src.fetch(context);
            // A null or unreadable file is reported as FileNotFoundException.
            if (file != null && file.canRead()) {
                output = new GifTexImage2D(new InputSource.FileSource(file), options);
            } else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            // Only InputStream and File sources are accepted.
            throw new UnsupportedOperationException("Source is not supported");
        }
        return output;
    }

    public static class Builder extends GifContentRequest.Builder<Builder, GifTexImage2D, GifTextureContentRequest> {

        protected Builder(@NonNull ContentManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        @Override
        protected GifTextureContentRequest create(@NonNull Context context) {
            return new GifTextureContentRequest(context, this);
        }
    }
}
