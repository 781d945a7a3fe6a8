package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifDrawableCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class GifDrawableContentRequest extends GifContentRequest<GifDrawable, GifDrawableCacheEntry, GifDrawableContentRequest> {

    protected GifDrawableContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected GifDrawableCacheEntry parse(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        return createCacheEntry(source, read(context, source));
    }

    @Override
    protected boolean isCacheExpired(@NonNull Context context, @Nullable GifDrawableCacheEntry cacheEntry) {
        // A cached drawable is reused only while its stored size is within a factor of 2 of the
        // current request on both sides. For example, 300 against 200 gives 1.5 and is kept, while
        // 400 against 200 gives 2.0 and is reloaded.
        return cacheEntry == null || super.isCacheExpired(context, cacheEntry) ||
                ((float)cacheEntry.getRequestedHeight() / getRequestedHeight() >= 2f) ||
                ((float)cacheEntry.getRequestedWidth() / getRequestedWidth() >= 2f) ||
                ((float)cacheEntry.getRequestedHeight() / getRequestedHeight() <= 0.5f) ||
                ((float)cacheEntry.getRequestedWidth() / getRequestedWidth() <= 0.5f)
                ;
    }

    @NonNull
    @Override
    protected Class<GifDrawable> getOutputType() {
        return GifDrawable.class;
    }

    @Override
    @NonNull
    protected Class<GifDrawableCacheEntry> getCacheType() {
        return GifDrawableCacheEntry.class;
    }

    @NonNull
    @Override
    protected GifDrawableCacheEntry createCacheEntry(@NonNull ContentSource source, @Nullable GifDrawable value) {
        // The requested size is stored with the entry so isCacheExpired can compare it with later
        // requests.
        return new GifDrawableCacheEntry.Builder(source, value)
                .withRequestedWidth(getRequestedWidth())
                .withRequestedHeight(getRequestedHeight())
                .build();
    }

    @NonNull
    protected GifDrawable read(@NonNull Context context, @NonNull ContentSource source) throws Exception {

        GifDrawableBuilder builder = new GifDrawableBuilder();
        // Decoding starts with a metadata read from the same source, so the source is fetched
        // twice.
        builder.sampleSize(getInSampleSize(context, source));

        GifDrawable drawable;
        if(source.getOutputType().equals(InputStream.class)) {
            // The stream is closed once the drawable is built.
            try (InputStream is = (InputStream) source.fetch(context)) {
                drawable = builder.from(is).build();
            }
        }
        else if(source.getOutputType().equals(File.class)) {
            File file = (File) source.fetch(context);
            if(file != null && file.canRead()) {
                drawable = builder.from(file).build();
            }
            else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
        return drawable;
    }

    public static class Builder extends GifContentRequest.Builder<Builder, GifDrawable, GifDrawableContentRequest> {
        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected GifDrawableContentRequest create(@NonNull Context context) {
            return new GifDrawableContentRequest(context, this);
        }
    }
}
