/*
 * Loads only the animation metadata of a GIF from a content source and caches it. The builder
 * creates the request; load reads the metadata with the inherited readMetaData and wraps it in a
 * cache entry through createEntry.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.GifMetaDataEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

public class GifMetaRequest extends GifContentRequest<GifAnimationMetaData, GifMetaDataEntry, GifMetaRequest> {


    protected GifMetaRequest(@NonNull Context context, GifMetaBuilder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected GifMetaDataEntry load(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        return createEntry(source, readMetaData(context, source));
    }

    /**
     * Unlike the drawable request, no size check is added, so a cached metadata entry is reused
     * for any requested size as long as the base staleness test passes.
     */
    @Override
    protected boolean isStale(@NonNull Context context, @Nullable GifMetaDataEntry cacheEntry) {
        return super.isStale(context, cacheEntry);
    }

    @NonNull
    @Override
    protected Class<GifAnimationMetaData> getOutputClass() {
        return GifAnimationMetaData.class;
    }

    @Override
    @NonNull
    protected Class<GifMetaDataEntry> getCacheClass() {
        return GifMetaDataEntry.class;
    }

    @NonNull
    @Override
    protected GifMetaDataEntry createEntry(@NonNull ContentSource source, @Nullable GifAnimationMetaData value) {
        // The entry carries no columns or rows, since nothing in this request compares them
        // against a requested size.
        return new GifMetaDataEntry.GifMetaDataEntryBuilder(source, value)
                .build();
    }

    public static class GifMetaBuilder extends GifContentRequest.GifBuilder<GifMetaBuilder, GifAnimationMetaData, GifMetaRequest> {
        protected GifMetaBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected GifMetaRequest createRequest(@NonNull Context context) {
            return new GifMetaRequest(context, this);
        }
    }
}
