/*
 * Sets up the app's Glide instance. applyOptions turns on request-origin logging in debug builds,
 * sets the disk cache and sets default request options. registerComponents adds loaders that turn
 * String models into InputStreams, then passes the same registry to the loader library's module so
 * it can add its own.
 */
package org.lansaza.lib.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.loader.glide.LoaderGlideModule;

@GlideModule
public class EngineGlideModule extends AppGlideModule {

    private static final String TAG = KLog.tagOf(EngineGlideModule.class);

    /**
     * Request origins are logged in debug builds; images are cached in a 50 MB "image_cache"
     * folder of the app's cache.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogRequestOrigins(BuildEnv.isDebug())
                .setDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        // The size limit is 50 × 1024 × 1024 = 52,428,800 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", 50L * 1024 * 1024));
        // The builder keeps only the last default options set, so this call replaces the one above
        // and requests default to AUTOMATIC disk caching.
        builder.setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        Log.i(TAG, "Registering engine Glide module");
        // append adds each factory after any loaders already registered for String to InputStream,
        // with KFileModelLoader's placed ahead of ResModelLoader's.
        registry.append(String.class, InputStream.class, new KFileModelLoader.Factory(context));
        registry.append(String.class, InputStream.class, new ResModelLoader.Factory(context));
        // The loader's library module is Kotlin, which Glide's annotation processor does not see
        new LoaderGlideModule().registerComponents(context, glide, registry);
    }

}
