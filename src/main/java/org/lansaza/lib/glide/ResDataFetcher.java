package org.lansaza.lib.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;

public class ResDataFetcher implements DataFetcher<InputStream> {

    private final Context context;
    private final String resUri;
    private InputStream stream;

    public ResDataFetcher(Context context, String resUri) {
        this.context = context;
        this.resUri = resUri;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            String[] parts = resUri.replace("res://", "").split("/");
            String pkgName = parts[0];
            int resId = Integer.parseInt(parts[1]);

            PackageManager pm = context.getPackageManager();
            // A resource id of 0 means the application icon
            if (resId == 0) {
                // Throws NameNotFoundException when the package is not installed, which ends as a
                // failed load.
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                resId = appInfo.icon;
            }

            // Uses the other package's resources, since the id belongs to that package's resource
            // table.
            Resources res = pm.getResourcesForApplication(pkgName);
            stream = res.openRawResource(resId);
            callback.onDataReady(stream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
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
