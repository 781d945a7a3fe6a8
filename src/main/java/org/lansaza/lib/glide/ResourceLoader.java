package org.lansaza.lib.glide;

import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class ResourceLoader implements ModelLoader<String, InputStream>  {
    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        ObjectKey modelKey = new ObjectKey(model);
        return new LoadData<>(modelKey, new ResourceFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull String model) {
        return StringUtils.startsWith(model, "res://");
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        private final Context context;

        Factory(Context context) {
            // Only the application context is kept, and every ResourceLoader and ResourceFetcher
            // built from this factory shares it.
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ResourceLoader(context);
        }

        @Override
        public void teardown() {

        }
    }

}
