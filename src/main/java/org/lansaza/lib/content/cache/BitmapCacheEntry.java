/*
 * Wraps a decoded Bitmap as a memory-cache entry, together with the rows, columns, scale, quality
 * and rotation it was produced with. Callers fill a BitmapCacheEntryBuilder and call build(),
 * which passes the builder to the private constructor. The entry keeps the inherited
 * isInPrimaryCache() of true, so it lives in the primary cache. Its reported size is the bitmap's
 * byte count, and destroy() recycles the bitmap once the reference-counting base decides the entry
 * may be released.
 */
package org.lansaza.lib.content.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapCacheEntry extends CacheEntry<Bitmap> {

    private final Bitmap bitmap;
    private final int rows;
    private final int columns;
    private final int byteCount;
    private final int quality;
    private final float scale;
    private final float rotation;

    private BitmapCacheEntry(BitmapCacheEntryBuilder builder) {
        super(builder);
        bitmap = BitmapCacheEntryBuilder.getBitmap(builder);
        // Captured once at construction, so the size the LRU cache recorded on insert stays the
        // same after the bitmap is recycled; a null or already recycled bitmap counts as 0 bytes.
        byteCount = bitmap != null && !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
        columns = BitmapCacheEntryBuilder.getColumns(builder);
        rows = BitmapCacheEntryBuilder.getRows(builder);
        scale = BitmapCacheEntryBuilder.getScale(builder);
        quality = BitmapCacheEntryBuilder.getQuality(builder);
        rotation = BitmapCacheEntryBuilder.getRotation(builder);
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    /**
     * Recycles only a live bitmap and always returns true, so the base class marks the entry
     * recycled even when there was nothing to free.
     */
    @Override
    public boolean destroy() {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }

    public float getScale() {
        return scale;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Returns null once the entry has been recycled, so a recycled bitmap is never handed out from
     * here.
     */
    @Override
    @Nullable
    public Bitmap load() {
        return !isRecycled() ? bitmap : null;
    }

    public float getRotation() {
        return rotation;
    }

    public static final class BitmapCacheEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<BitmapCacheEntryBuilder, Bitmap> {

        private final Bitmap bitmap;
        /**
         * One row, one column, scale 1, quality 1 and no rotation apply when the matching setter
         * is not called; the setters do no range checks.
         */
        private int rows = 1;
        private int columns = 1;
        private float scale = 1f;
        private int quality = 1;
        private float rotation = 0f;

        public BitmapCacheEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                       @Nullable Bitmap bitmap) {
            super(source);
            this.bitmap = bitmap;
        }

        static float getRotation(BitmapCacheEntryBuilder builder) {
            return builder.rotation;
        }

        static Bitmap getBitmap(BitmapCacheEntryBuilder builder) {
            return builder.bitmap;
        }

        static float getScale(BitmapCacheEntryBuilder builder) {
            return builder.scale;
        }

        static int getRows(BitmapCacheEntryBuilder builder) {
            return builder.rows;
        }

        static int getColumns(BitmapCacheEntryBuilder builder) {
            return builder.columns;
        }

        static int getQuality(BitmapCacheEntryBuilder builder) {
            return builder.quality;
        }

        public BitmapCacheEntry build() {
            return new BitmapCacheEntry(this);
        }

        public BitmapCacheEntryBuilder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public BitmapCacheEntryBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public BitmapCacheEntryBuilder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public BitmapCacheEntryBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public BitmapCacheEntryBuilder setQuality(int quality) {
            this.quality = quality;
            return this;
        }
    }
}
