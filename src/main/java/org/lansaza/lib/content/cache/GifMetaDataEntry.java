/*
 * Caches GifAnimationMetaData in the secondary cache with a fixed charge of 1024 bytes. destroy()
 * frees nothing and returns false, which leaves the entry unmarked as recycled. load() ignores the
 * recycled flag and keeps returning the metadata even after the entry has been evicted.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.droidsonroids.gif.GifAnimationMetaData;

public class GifMetaDataEntry extends CacheEntry<GifAnimationMetaData> {

    private final GifAnimationMetaData metaData;

    private GifMetaDataEntry(GifMetaDataEntryBuilder builder) {
        super(builder);
        metaData = GifMetaDataEntryBuilder.getMetaData(builder);
    }

    /**
     * Routes the entry to the smaller secondary LRU, so metadata never competes with the primary
     * cache's entries for space.
     */
    @Override
    public boolean isInPrimaryCache() {
        return false;
    }

    @Override
    public int getSize() {
        // Fixed size estimate
        return 1024;
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    @Nullable
    public GifAnimationMetaData load() {
        return metaData;
    }

    public static final class GifMetaDataEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<GifMetaDataEntryBuilder, GifAnimationMetaData> {

        private final GifAnimationMetaData metaData;

        public GifMetaDataEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                       @Nullable GifAnimationMetaData metaData) {
            super(source);
            this.metaData = metaData;
        }

        static GifAnimationMetaData getMetaData(GifMetaDataEntryBuilder builder) {
            return builder.metaData;
        }

        public GifMetaDataEntry build() {
            return new GifMetaDataEntry(this);
        }
    }
}
