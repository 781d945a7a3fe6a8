/*
 * Caches GIF animation metadata for a content source. Its reported size is a fixed 1024 bytes
 * whatever the metadata holds. It reports false for trim eviction and for recycling, and recycling
 * frees nothing. getValue returns the stored metadata, which may be null.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

public class GifMetaDataCacheEntry extends ContentCacheEntry<GifAnimationMetaData> {
    private final GifAnimationMetaData metaData;

    private GifMetaDataCacheEntry(Builder builder) {
        super(builder);
        metaData = builder.metaData;
    }

    @Override
    public boolean evictOnTrim() {
        return false;
    }

    @Override
    public int getByteCount() {
        return 1024;
    }

    @Override
    public boolean onRecycle() {
        // Frees nothing because the metadata holds no native resources here.
        return false;
    }

    @Nullable
    @Override
    public GifAnimationMetaData getValue() {
        return metaData;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, GifAnimationMetaData> {
        private final GifAnimationMetaData metaData;

        public Builder(@NonNull ContentSource contentSource, @Nullable GifAnimationMetaData metaData) {
            super(contentSource);
            this.metaData = metaData;
        }

        public GifMetaDataCacheEntry build() {
            return new GifMetaDataCacheEntry(this);
        }
    }
}
