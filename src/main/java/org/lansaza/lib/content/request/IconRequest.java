/*
 * Loads a bitmap through the inherited loadSource and wraps it in a cache entry that also holds
 * the request's column and row counts. It reports Bitmap and BitmapCacheEntry as its output and
 * cache types. The abstract builder creates each request, and IconBuilderImpl binds the builder's
 * self type to itself so that a concrete builder exists.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

/**
 * Draws an icon source (a drawable) into a bitmap of the requested size.
 */
public class IconRequest extends ContentLoader<Bitmap, BitmapCacheEntry, IconRequest> {

    protected IconRequest(@NonNull Context context, IconBuilder<?> builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected BitmapCacheEntry createEntry(@NonNull ContentSource<?> source, @Nullable Bitmap result) {
        // A null result is replaced by a new 1x1 ARGB_8888 bitmap, so the entry never holds null,
        // and the requested columns and rows are stored with it.
        return new BitmapCacheEntry
                .BitmapCacheEntryBuilder(source, result == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : result)
                .setColumns(getColumns())
                .setRows(getRows())
                .build();
    }

    @NonNull
    @Override
    protected BitmapCacheEntry load(@NonNull Context context, @NonNull ContentSource<?> source) throws Exception {
        // Any exception from loadSource propagates, and no entry is created.
        return createEntry(source, loadSource(context, source));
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

    /**
     * B is the concrete builder type, passed up to LoaderBuilder as its self type.
     */
    public static abstract class IconBuilder<B extends IconBuilder<B>> extends ContentLoader.LoaderBuilder<B, Bitmap, IconRequest> {
        protected IconBuilder(@NonNull ContentRequestManager manager, @NonNull String name) {
            super(manager, name);
        }

        @Override
        protected IconRequest createRequest(@NonNull Context context) {
            return new IconRequest(context, this);
        }

        public static class IconBuilderImpl extends IconBuilder<IconBuilderImpl> {
            protected IconBuilderImpl(@NonNull ContentRequestManager manager, @NonNull String name) {
                super(manager, name);
            }
        }
    }
}
