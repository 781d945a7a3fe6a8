package org.lansaza.lib.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import org.lansaza.lib.KLog;

@GlideModule
public class EngineGlideModule extends AppGlideModule {

    private static final String TAG = KLog.tagOf(EngineGlideModule.class);

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        Log.i(TAG, "Registering engine Glide module");
        // Both factories take a String model and yield an InputStream, so they are registered for
        // the same pair; keep this order unless the effect of order is checked.
        registry.r(String.class, InputStream.class, new KFileLoader.Factory(context));
        registry.r(String.class, InputStream.class, new AppResourceLoader.Factory(context));
    }

}
