/*
 * Holds an animated GifDrawable in the primary memory cache, with the rows and columns it was
 * built for. A GifDrawableEntryBuilder collects the drawable and the layout, and build() creates
 * the entry. The size used for LRU accounting is one frame's byte count, taken when the entry is
 * created. When the cache evicts or replaces the entry and no references remain, destroy()
 * recycles the drawable.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableEntry extends CacheEntry<GifDrawable> {

    private final GifDrawable drawable;
    private final int rows;
    private final int columns;
    private final int byteCount;

    private GifDrawableEntry(GifDrawableEntryBuilder builder) {
        super(builder);
        drawable = GifDrawableEntryBuilder.getDrawable(builder);
        // Counts a single frame, not the whole animation; a null or already recycled drawable
        // counts as 0, and the value stays fixed so LRU bookkeeping stays consistent.
        byteCount = drawable != null && !drawable.isRecycled() ? drawable.getFrameByteCount() : 0;
        columns = GifDrawableEntryBuilder.getColumns(builder);
        rows = GifDrawableEntryBuilder.getRows(builder);
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    /**
     * Calls recycle() whenever a drawable exists, swallows any exception it throws and always
     * returns true, so the entry is marked recycled.
     */
    @Override
    public boolean destroy() {
        if(drawable != null) {
            try {
                drawable.recycle();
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
    public GifDrawable load() {
        // Null after recycling, so a recycled drawable is not handed out.
        return !isRecycled() ? drawable : null;
    }

    public static final class GifDrawableEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<GifDrawableEntryBuilder, GifDrawable> {

        private final GifDrawable drawable;
        /**
         * Rows and columns default to 1 when not set.
         */
        private int rows = 1;
        private int columns = 1;

        public GifDrawableEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                       @Nullable GifDrawable drawable) {
            super(source);
            this.drawable = drawable;
        }

        static GifDrawable getDrawable(GifDrawableEntryBuilder builder) {
            return builder.drawable;
        }

        static int getRows(GifDrawableEntryBuilder builder) {
            return builder.rows;
        }

        static int getColumns(GifDrawableEntryBuilder builder) {
            return builder.columns;
        }

        public GifDrawableEntry build() {
            return new GifDrawableEntry(this);
        }

        public GifDrawableEntryBuilder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public GifDrawableEntryBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }
    }
}
