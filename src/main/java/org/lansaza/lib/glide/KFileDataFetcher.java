/*
 * Fetches a KFile's bytes for Glide by asking KFileCache to resolve the file to a local File and
 * opening it as a stream. The result is handed to Glide through the callback in loadData, and
 * cleanup() closes the same stream afterwards. A missing file and any thrown error both take the
 * same route: they are logged and reported as a failed load.
 */
package org.lansaza.lib.glide;

import android.content.Context;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.caching.KFileCache;

/**
 * Streams a KFile by resolving it to a local copy through KFileCache.
 */
public class KFileDataFetcher implements DataFetcher<InputStream> {

    private static final String LOG_TAG = KLog.makeLogTag(KFileDataFetcher.class);

    private final Context context;
    private final KFile file;
    private InputStream stream;

    public KFileDataFetcher(@NonNull Context context, @NonNull  KFile file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // The whole fetch runs on the calling thread. Any exception from the cache is caught
            // below and passed to onLoadFailed.
            File outputFile = KFileCache.get(context).resolve(context, file, true);
            // A null result is turned into an exception so it takes the same logged-failure path
            // as other errors.
            if (outputFile == null) {
                throw new FileNotFoundException("File is null: " + file);
            }
            // The stream is kept in a field so cleanup() can close it after Glide has finished
            // decoding.
            stream = new FileInputStream(outputFile);
            callback.onDataReady(stream);
        } catch (Exception e) {
            KLog.w(LOG_TAG, "Unable to fetch " + file + ": " + e.getMessage());
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Stays null when loadData failed before opening the file, so there is nothing to close.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
