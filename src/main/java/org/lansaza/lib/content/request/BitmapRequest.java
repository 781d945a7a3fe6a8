/*
 * Loads a bitmap from a content source, can remove its background, blurs and rotates it, and wraps
 * it in a cache entry. That entry records the columns, rows, scale, quality and rotation used to
 * produce it. load runs loadSource, then applyFilters, then createEntry. isStale compares the
 * recorded settings with the current ones, so a cached bitmap is reused only while it still fits
 * the request.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.filter.ImageFilterType;
import org.lansaza.lib.utils.BitmapBlurUtils;

import imagefilter.BitmapFilter;
import imagefilter.ImageFilterRegistry;

public class BitmapRequest extends ContentLoader<Bitmap, BitmapCacheEntry, BitmapRequest> {

    private final boolean removeBackground;

    BitmapRequest(@NonNull Context context, BitmapBuilder builder) {
        super(context, builder);
        this.removeBackground = builder.removeBackground;
    }

    /**
     * A 10x10 ARGB_8888 bitmap is stored when there is no result, such as when ContentRequest
     * caches an entry built from a null result, so a cache entry always holds a bitmap.
     */
    private Bitmap createPlaceholder() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    @Override
    protected BitmapCacheEntry createEntry(@NonNull ContentSource<?> source, @Nullable Bitmap result) {
        return new BitmapCacheEntry
                .BitmapCacheEntryBuilder(source, result == null ? createPlaceholder() : result)
                .setColumns(getColumns())
                .setRows(getRows())
                .setScale(getScale())
                .setQuality(getQuality())
                .setRotation(getRotation())
                .build();
    }

    /**
     * Each stage feeds the next and is skipped once the bitmap is recycled. Blur runs only for a
     * positive scale, and rotation only for a positive angle.
     */
    protected Bitmap applyFilters(@NonNull Context context, @NonNull Bitmap result) {
        Bitmap processed = result;
        // The registered background remover, when asked for, runs first: it blocks until done.
        BitmapFilter remover = removeBackground ? ImageFilterRegistry.INSTANCE.get(ImageFilterType.RemoveBackground) : null;
        if (remover != null && !processed.isRecycled()) {
            Bitmap foreground = remover.process(processed);
            // When the remover returns null, the unprocessed bitmap is kept so the later stages
            // still have input.
            processed = foreground != null ? foreground : processed;
        }
        if (!processed.isRecycled() && getScale() > 0) {
            processed = BitmapBlurUtils.blurBitmap(context,
                    processed,
                    getScale());
        }
        if (!processed.isRecycled() && getRotation() > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(getRotation());
            // createBitmap with the rotation matrix returns a new bitmap sized to the rotated
            // bounds; the last argument turns on filtering.
            processed = Bitmap.createBitmap(processed, 0, 0, processed.getWidth(), processed.getHeight(), matrix, true);
        }
        return processed;
    }

    @Override
    protected boolean isStale(@NonNull Context context, @Nullable BitmapCacheEntry cache) {
        if (cache == null) {
            return true;
        }
        if (super.isStale(context, cache)) {
            return true;
        }
        // Rows or columns that grow by a factor of 1.5 or more, or shrink to 0.75 or less, force a
        // reload. For example, 300 cached rows against 200 requested gives 1.5 and is stale, while
        // 160 against 200 gives 0.8 and is kept. The division is in float, so zero requested rows
        // gives Infinity, which is stale, unless the cached value is also zero; that gives NaN and
        // passes every test.
        if ((float) cache.getRows() / getRows() >= 1.5f
                || (float) cache.getColumns() / getColumns() >= 1.5f
                || (float) cache.getRows() / getRows() <= .75f
                || (float) cache.getColumns() / getColumns() <= .75f) {
            return true;
        }
        // Quality, rotation and scale must match exactly, because any change makes the filters
        // produce a different image.
        if (cache.getQuality() != getQuality()
                || cache.getRotation() != getRotation()
                || cache.getScale() != getScale()) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    protected BitmapCacheEntry load(@NonNull Context context, @NonNull ContentSource<?> source) throws Exception {
        Bitmap result = loadSource(context, source);
        result = applyFilters(context, result);
        return createEntry(source, result);
    }

    @NonNull
    @Override
    protected Class<BitmapCacheEntry> getCacheClass() {
        return BitmapCacheEntry.class;
    }

    @NonNull
    @Override
    protected Class<Bitmap> getOutputClass() {
        return Bitmap.class;
    }

    @Override
    protected boolean isMainThreadAllowed() {
        // When this is true, a stale NEVER_QUEUE load on the main looper is queued rather than run
        // inline (see ContentRequest.loadWithStrategy): background removal runs off the main thread.
        return getRotation() > 0f || removeBackground;
    }

    public static class BitmapBuilder extends ContentLoader.LoaderBuilder<BitmapBuilder, Bitmap, BitmapRequest> {
        private boolean removeBackground = false;

        protected BitmapBuilder(@NonNull ContentRequestManager manager, @NonNull String name) {
            super(manager, name);
        }

        /**
         * Whether the registered background remover is applied to the loaded image.
         */
        public BitmapBuilder setRemoveBackground(boolean removeBackground) {
            this.removeBackground = removeBackground;
            return this;
        }

        @Override
        protected BitmapRequest createRequest(@NonNull Context context) {
            return new BitmapRequest(context, this);
        }
    }


}
