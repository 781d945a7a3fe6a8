/*
 * Loads a GIF from a content source as a drawable and caches it with the size it was requested at.
 * The builder creates the request; load reads the source through read, which sets the decode
 * sample size, and wraps the drawable in a cache entry via createEntry. isStale then decides
 * whether a cached entry may be reused, so the columns and rows stored by createEntry must stay
 * the requested width and height that isStale compares against.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifDrawableEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class GifDrawRequest extends GifContentRequest<GifDrawable, GifDrawableEntry, GifDrawRequest> {

    protected GifDrawRequest(@NonNull Context context, GifDrawBuilder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected GifDrawableEntry load(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        return createEntry(source, read(context, source));
    }

    /**
     * A cached drawable is reused only while its recorded size is within a factor of two of the
     * requested one on both axes; e.g. rows 100 against a requested height of 40 gives 2.5, so the
     * entry is reloaded, while a requested height of 60 gives about 1.67 and the rows alone keep
     * it.
     */
    @Override
    protected boolean isStale(@NonNull Context context, @Nullable GifDrawableEntry cacheEntry) {
        return cacheEntry == null || super.isStale(context, cacheEntry) ||
                ((float)cacheEntry.getRows() / getRequestedHeight() >= 2f) ||
                ((float)cacheEntry.getColumns() / getRequestedWidth() >= 2f) ||
                ((float)cacheEntry.getRows() / getRequestedHeight() <= 0.5f) ||
                ((float)cacheEntry.getColumns() / getRequestedWidth() <= 0.5f)
                ;
    }

    @NonNull
    @Override
    protected Class<GifDrawable> getOutputClass() {
        return GifDrawable.class;
    }

    @Override
    @NonNull
    protected Class<GifDrawableEntry> getCacheClass() {
        return GifDrawableEntry.class;
    }

    @NonNull
    @Override
    protected GifDrawableEntry createEntry(@NonNull ContentSource source, @Nullable GifDrawable value) {
        // Columns and rows record the requested width and height, not the decoded frame size, so
        // isStale compares like with like.
        return new GifDrawableEntry.GifDrawableEntryBuilder(source, value)
                .setColumns(getRequestedWidth())
                .setRows(getRequestedHeight())
                .build();
    }

    @NonNull
    protected GifDrawable read(@NonNull Context context, @NonNull ContentSource source) throws Exception {

        GifDrawableBuilder builder = new GifDrawableBuilder();
        builder.sampleSize(getInSampleSize(context, source));

        GifDrawable drawable;
        // Only stream and file sources can be decoded; any other source type fails with
        // UnsupportedOperationException before anything is read.
        if(source.getType().equals(InputStream.class)) {
            // The stream stays open while the drawable decodes frames from it, and is closed here only if building fails.
            InputStream is = (InputStream) source.loadDefault(context);
            try {
                drawable = builder.from(is).build();
            } catch (Exception e) {
                if (is != null) {
                    is.close();
                }
                throw e;
            }
        }
        else if(source.getType().equals(File.class)) {
            File file = (File) source.loadDefault(context);
            // A missing or unreadable file is reported as FileNotFoundException instead of being
            // handed to the decoder.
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

    public static class GifDrawBuilder extends GifContentRequest.GifBuilder<GifDrawBuilder, GifDrawable, GifDrawRequest> {
        protected GifDrawBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected GifDrawRequest createRequest(@NonNull Context context) {
            return new GifDrawRequest(context, this);
        }
    }
}
