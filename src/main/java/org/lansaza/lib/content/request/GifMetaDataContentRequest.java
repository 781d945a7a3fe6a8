package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.cache.GifMetaDataCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

public class GifMetaDataContentRequest extends GifContentRequest<GifAnimationMetaData, GifMetaDataCacheEntry, GifMetaDataContentRequest> {


    protected GifMetaDataContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected GifMetaDataCacheEntry parse(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // The metadata is read at full size. The requested size only matters for drawable
        // decoding.
        return createCacheEntry(source, readMetaData(context, source));
    }

    @Override
    protected boolean isCacheExpired(@NonNull Context context, @Nullable GifMetaDataCacheEntry cacheEntry) {
        // Metadata does not depend on the requested size, so only the base expiry applies, with no
        // size ratio check.
        return super.isCacheExpired(context, cacheEntry);
    }

    @NonNull
    @Override
    protected Class<GifAnimationMetaData> getOutputType() {
        return GifAnimationMetaData.class;
    }

    @Override
    @NonNull
    protected Class<GifMetaDataCacheEntry> getCacheType() {
        return GifMetaDataCacheEntry.class;
    }

    @NonNull
    @Override
    protected GifMetaDataCacheEntry createCacheEntry(@NonNull ContentSource source, @Nullable GifAnimationMetaData value) {
        // Unlike drawable entries, no requested size is stored because expiry never compares it.
        return new GifMetaDataCacheEntry.Builder(source, value)
                .build();
    }

    public static class Builder extends GifContentRequest.Builder<Builder, GifAnimationMetaData, GifMetaDataContentRequest> {
        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected GifMetaDataContentRequest create(@NonNull Context context) {
            return new GifMetaDataContentRequest(context, this);
        }
    }
}
