/*
 * Supplies Glide with an InputStream for a KFile by looking it up through KFileCache and opening
 * the local file it resolves to. Glide calls loadData to open the stream and hand it to the
 * callback, then calls cleanup to close it. Every failure is logged and reported through
 * onLoadFailed.
 */
package org.lansaza.lib.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.caching.KFileCache;

public class CacheFileFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    private static final String TAG = KLog.tagFor(CacheFileFetcher.class);
    private final Context context;
    private final KFile source;
    /**
     * Kept in a field so cleanup can close the stream after Glide has read it; it stays null if
     * loadData failed before opening.
     */
    private InputStream stream;

    public CacheFileFetcher(@NonNull Context context, @NonNull KFile source) {
        this.context = context;
        this.source = source;
    }


    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // cleanup can follow a failed load, so a null stream is skipped; errors on close are
        // swallowed.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nothing to interrupt, since loadData does all its work on the calling thread before
     * returning.
     */
    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            KFileCache cache = KFileCache.get(context);
            File asset = cache.resolve(context, source, true);
            // A null result becomes a FileNotFoundException, so it takes the same log-and-fail
            // path as any other error.
            if (asset == null) {
                throw new FileNotFoundException("File is null: " + source);
            }
            stream = new FileInputStream(asset);
            callback.onDataReady(stream);
        } catch (Exception e) {
            KLog.w(TAG, "Unable to fetch " + source + ": " + e.getMessage());
            callback.onLoadFailed(e);
        }
    }

}
