/*
 * Loads an animated GIF as a GifTexImage2D, a frame source for GL textures, and caches it with the
 * width and height that were asked for. load reads the source through read and wraps the result
 * with createEntry. That entry records the requested width as columns and the requested height as
 * rows. isStale later compares those stored values with the current request to decide whether the
 * cached texture can be reused. GifTextureBuilder creates the request from the builder's settings.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifInfoEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

public class GifTextureRequest extends GifContentRequest<GifTexImage2D, GifInfoEntry, GifTextureRequest> {

    protected GifTextureRequest(@NonNull Context context, GifTextureBuilder builder) {
        super(context, builder);
    }

    @Override
    public String toString() {
        // Appends a texture marker to the parent's text form.
        return super.toString() +
                "&target=texture";
    }

    @Override
    protected @NonNull GifInfoEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        return createEntry(src, read(context, src));
    }

    @Override
    protected boolean isStale(@NonNull Context context, @Nullable GifInfoEntry cacheEntry) {
        // A cached texture is reused only while both stored dimensions stay strictly within half
        // and double the requested ones. For example, with a requested height of 100, stored rows
        // of 60 or 190 pass, while 50 (ratio 0.5) or 200 (ratio 2.0) make the entry stale.
        return cacheEntry == null
                || super.isStale(context, cacheEntry)
                || ((float) cacheEntry.getRows() / (float) getRequestedHeight()) >= 2
                || ((float) cacheEntry.getColumns() / (float) getRequestedWidth()) >= 2
                || ((float) cacheEntry.getRows() / (float) getRequestedHeight()) <= 0.5f
                || ((float) cacheEntry.getColumns() / (float) getRequestedWidth()) <= 0.5f;
    }

    @Override
    protected @NonNull Class<GifTexImage2D> getOutputClass() {
        return GifTexImage2D.class;
    }

    @Override
    protected @NonNull Class<GifInfoEntry> getCacheClass() {
        return GifInfoEntry.class;
    }

    @Override
    protected @NonNull GifInfoEntry createEntry(@NonNull ContentSource src, @Nullable GifTexImage2D data) {
        // The requested size is stored, not the size of the decoded texture, so isStale compares
        // one request against another.
        return new GifInfoEntry.GifInfoEntryBuilder(src, data)
                .setColumns(getRequestedWidth())
                .setRows(getRequestedHeight())
                .build();
    }

    protected @NonNull
    GifTexImage2D read(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        GifTexImage2D output;
        GifOptions options = new GifOptions();
        // Frames are decoded as possibly transparent, and the subsample factor comes from the
        // parent's getInSampleSize.
        options.setInIsOpaque(false);
        options.setInSampleSize(getInSampleSize(context, src));
        if (src.getType().equals(InputStream.class)) {
            // The stream stays open for the texture, which reads frames from it lazily; it is
            // closed here only if the texture cannot be created.
            InputStream inputStream = (InputStream) src.loadDefault(context);
            try {
                output = new GifTexImage2D(new InputSource.InputStreamSource(inputStream), options);
            } catch (Throwable t) {
                if (inputStream != null) {
                    inputStream.close();
                }
                throw t;
            }
        } else if (src.getType().equals(File.class)) {
            File file = (File) src.loadDefault(context);
            // A null or unreadable file is reported as FileNotFoundException instead of failing
            // inside the GIF decoder.
            if (file != null && file.canRead()) {
                output = new GifTexImage2D(new InputSource.FileSource(file), options);
            } else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            // Only InputStream and File sources can be decoded; any other source type fails here.
            throw new UnsupportedOperationException("Source is not supported");
        }
        return output;
    }

    public static class GifTextureBuilder extends GifContentRequest.GifBuilder<GifTextureBuilder, GifTexImage2D, GifTextureRequest> {

        protected GifTextureBuilder(@NonNull ContentRequestManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        @Override
        protected GifTextureRequest createRequest(@NonNull Context context) {
            return new GifTextureRequest(context, this);
        }
    }
}
