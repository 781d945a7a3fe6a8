package org.lansaza.lib.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class ResourceFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    /**
     * Kept in a field so cleanup can close it; stays null if loadData failed before opening.
     */
    private InputStream stream;
    private final Context context;
    private final String uri;

    public ResourceFetcher(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }


    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nothing to interrupt: loadData finishes before it returns.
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
            String source = uri.replace("res://", "");
            String[] split = source.split("/");
            String packageName = split[0];
            // A missing id segment throws ArrayIndexOutOfBoundsException and a non-numeric one
            // throws NumberFormatException; both go to the catch below.
            int resId = Integer.parseInt(split[1]);
            PackageManager pm = context.getPackageManager();
            // A resource id of 0 stands for the application icon
            if (resId == 0) {
                // An unknown package throws NameNotFoundException here, or on the lookup below
                // when the id is not 0.
                resId = pm.getApplicationInfo(packageName, 0).icon;
            }
            Resources resources = pm.getResourcesForApplication(packageName);
            stream = resources.openRawResource(resId);
            callback.onDataReady(stream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

}
