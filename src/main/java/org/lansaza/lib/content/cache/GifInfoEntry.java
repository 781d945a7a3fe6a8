/*
 * Caches a GifTexImage2D from the android-gif-drawable library, together with the rows and columns
 * set on the builder. Entries live in the primary cache. Their size is estimated from the image's
 * width and height instead of being read from the object. destroy() recycles the image when the
 * reference-counting base releases the entry.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GifInfoEntry extends CacheEntry<pl.droidsonroids.gif.GifTexImage2D> {

    private final pl.droidsonroids.gif.GifTexImage2D info;
    private final int rows;
    private final int columns;
    private final int byteCount;

    /**
     * Example of the size estimate: a 400 by 300 image gives 400 * 300 * 4 = 480,000 bytes, and a
     * null image gives 0. The value never changes afterwards, which the LRU cache relies on.
     */
    private GifInfoEntry(GifInfoEntryBuilder builder) {
        super(builder);
        info = GifInfoEntryBuilder.getInfo(builder);
        columns = GifInfoEntryBuilder.getColumns(builder);
        rows = GifInfoEntryBuilder.getRows(builder);
        // Estimated as one 4 bytes per pixel frame
        byteCount = info != null ? info.getWidth() * info.getHeight() * 4 : 0;
    }


    @Override
    public int getSize() {
        return byteCount;
    }

    @Override
    public boolean destroy() {
        // Exceptions from recycle() are ignored, and true is always returned, so the entry is marked
        // recycled.
        if(info != null) {
            try {
                info.recycle();
            } catch (Exception ignored) {

            }
        }
        return true;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    @Nullable
    public pl.droidsonroids.gif.GifTexImage2D load() {
        // Returns null after recycling, so the recycled image is never returned from here.
        return !isRecycled() ? info : null;
    }

    public static final class GifInfoEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<GifInfoEntryBuilder, pl.droidsonroids.gif.GifTexImage2D> {

        private final pl.droidsonroids.gif.GifTexImage2D info;
        /**
         * The grid defaults to one row by one column.
         */
        private int rows = 1;
        private int columns = 1;

        public GifInfoEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                   @Nullable pl.droidsonroids.gif.GifTexImage2D info) {
            super(source);
            this.info = info;
        }

        static pl.droidsonroids.gif.GifTexImage2D getInfo(GifInfoEntryBuilder builder) {
            return builder.info;
        }

        static int getRows(GifInfoEntryBuilder builder) {
            return builder.rows;
        }

        static int getColumns(GifInfoEntryBuilder builder) {
            return builder.columns;
        }

        public GifInfoEntry build() {
            return new GifInfoEntry(this);
        }

        public GifInfoEntryBuilder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public GifInfoEntryBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }
    }
}
