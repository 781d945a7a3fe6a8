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

import org.apache.commons.lang3.StringUtils;

public class ResModelLoader implements ModelLoader<String, InputStream> {

    private final Context context;

    public ResModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String urlString, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(urlString), new ResDataFetcher(context, urlString));
    }

    @Override
    public boolean handles(@NonNull String urlString) {
        return StringUtils.startsWithIgnoreCase(urlString, "res://");
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        private final Context context;

        Factory(Context context) {
            // Keeps the factory from holding on to an Activity or other short-lived context.
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ResModelLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
