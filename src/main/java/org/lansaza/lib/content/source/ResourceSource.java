package org.lansaza.lib.content.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.PackageUtils;
import org.lansaza.lib.utils.StringHelper;

public class ResourceSource extends ContentSource<InputStream> {

    private final Uri uri;

    private ResourceSource(@NonNull String location) {
        super(location);
        uri = Uri.parse(location);
    }

    @Override
    public boolean exists(@NonNull Context context) {
        // Existence means only that the authority names an installed package; the resource itself
        // is not checked here.
        return PackageUtils.isPackageInstalled(context, uri.getAuthority());
    }

    @Override
    public boolean isReachable(@NonNull Context context) {
        return false;
    }

    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }

    @NonNull
    @Override
    public Class<InputStream> getContentType() {
        return InputStream.class;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    protected InputStream loadContent(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        try {
            String pkgName = uri.getAuthority();
            Resources resources;
            PackageManager pm = context.getPackageManager();
            resources = pm.getResourcesForApplication(pkgName);
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context, pkgName);
            // A path with no segments throws here, and like every failure in this block it becomes
            // the IOException below.
            String type = uri.getPathSegments().get(0);
            int resId;
            if (MathUtils.isNumeric(type)) {
                resId = MathUtils.parseInt(type, 0);
            } else {
                String name = StringHelper.stripNonAscii(type, true);
                if (packageInfo != null && "icon".equals(name)) {
                    resId = packageInfo.applicationInfo.icon;
                } else if (packageInfo != null && "logo".equals(name)) {
                    resId = packageInfo.applicationInfo.logo;
                } else {
                    resId = resources.getIdentifier(name, "drawable", pkgName);
                }
            }
            // An unknown name makes getIdentifier return 0, so the package icon is used instead;
            // with no package info the id stays 0 and openRawResource fails.
            if (resId == 0 && packageInfo != null) {
                resId = packageInfo.applicationInfo.icon;
            }
            return resources.openRawResource(resId);
        } catch (Exception e) {
            throw new IOException("Resource not found: " + uri, e);
        }
    }

    protected static class ResourceSourceFactory extends SourceFactory {

        @Override
        public boolean matches(@NonNull String location) {
            try {
                Uri uri = Uri.parse(location);
                // A location without a scheme makes getScheme return null, and the resulting
                // exception is caught below as a non-match.
                return uri.getScheme().equalsIgnoreCase("res");
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public ContentSource create(@NonNull String location, @Nullable KContext ctx) {
            return new ResourceSource(location);
        }
    }
}
