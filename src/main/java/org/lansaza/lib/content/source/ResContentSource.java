package org.lansaza.lib.content.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.PackageHelper;
import org.lansaza.lib.utils.StringHelper;

/**
 * {@link ContentSource} represents a resource of an installed package
 */

public class ResContentSource extends ContentSource<InputStream> {

    private final Uri parsedUri;

    private ResContentSource(@NonNull String uri) {
        super(uri);
        parsedUri = Uri.parse(uri);
    }

    @Override
    public boolean expired(@NonNull Context context) {
        return false;
    }

    @Override
    public long modified(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean available(@NonNull Context context) {
        return PackageHelper.packageInstalled(context, parsedUri.getAuthority());
    }

    @NonNull
    @Override
    public Class<InputStream> getOutputType() {
        return InputStream.class;
    }

    @Override
    public boolean remote() {
        return false;
    }

    @Override
    protected InputStream update(@NonNull Context context, @NonNull ContentFetchOptions options) throws IOException {
        try {
            String packageName = parsedUri.getAuthority();
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);

            PackageInfo packageInfo = PackageHelper.getPackageInfo(context, packageName);

            String identifier = parsedUri.getPathSegments().get(0);
            int id;
            if (MathHelper.isNumberString(identifier)) {
                id = MathHelper.parseInt(identifier, 0);
            } else {
                identifier = StringHelper.toASCII(identifier, true);
                if (packageInfo != null && "icon".equals(identifier)) {
                    id = packageInfo.applicationInfo.icon;
                } else if (packageInfo != null && "logo".equals(identifier)) {
                    id = packageInfo.applicationInfo.logo;
                } else {
                    id = res.getIdentifier(identifier, "drawable", packageName);
                }
            }
            // A zero id, from an unknown name, a literal "0" or an app without a logo, falls back
            // to the application icon when package info is present. Without package info, id 0
            // reaches openRawResource, and its exception is converted below.
            if (id == 0 && packageInfo != null) {
                id = packageInfo.applicationInfo.icon;
            }
            return res.openRawResource(id);
        } catch (Exception e) {
            throw new IOException("Resource not found: " + parsedUri, e);
        }
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            try {
                // A uri with no scheme makes getScheme return null. The resulting exception is
                // caught, so handles returns false. The scheme comparison ignores case.
                return Uri.parse(uri).getScheme().equalsIgnoreCase("res");
            } catch (Exception ignore) {
            }
            return false;
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new ResContentSource(uri);
        }
    }

}
