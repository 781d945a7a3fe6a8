/*
 * Lets Glide load String models that KFile recognises by building a KFile and a KFileDataFetcher
 * for each request. Factory gives each loader the application context, and handles() filters which
 * strings reach buildLoadData.
 */
package org.lansaza.lib.glide;

import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import org.lansaza.lib.KFile;

public class KFileModelLoader implements ModelLoader<String, InputStream> {

    private final Context context;

    public KFileModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String urlString, int width, int height, @NonNull Options options) {
        KFile file = new KFile.Builder(urlString).build();
        // The cache key is the parsed KFile's URI string, not the raw model string. Width, height
        // and options play no part in it.
        ObjectKey key = new ObjectKey(file.getUriString());
        return new LoadData<>(key, new KFileDataFetcher(context, file));
    }

    @Override
    public boolean handles(@NonNull String urlString) {
        // can only handle strings that are valid KFile URIs
        return KFile.isKfileString(urlString);
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        private final Context context;

        Factory(Context context) {
            // Holding the application context keeps the long-lived factory from retaining a
            // shorter-lived context such as an Activity.
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new KFileModelLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
