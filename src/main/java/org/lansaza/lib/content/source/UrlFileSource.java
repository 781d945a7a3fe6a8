/*
 * Represents a file served over http, https, ftp or ftps, which is fetched and cached through the
 * shared HttpFileManager. The factory normalizes the accepted location with HttpClient before it
 * builds the source. The parsed URI is what each query and each load passes to the manager. Size,
 * reachability and readiness each ask the manager and turn an IOException into 0 or false, so
 * existence reduces to the server reporting a positive content length.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.http.HttpClient;
import org.lansaza.http.HttpFileManager;
import org.lansaza.lib.KContext;

public class UrlFileSource extends ContentSource<File> {

    private final Uri uri;

    private UrlFileSource(@NonNull String location) {
        super(location);
        this.uri = Uri.parse(getLocation());
    }

    @Override
    public boolean exists(@NonNull Context context) {
        // A zero or unknown length, or a failed request, counts as missing.
        return getSize(context) > 0;
    }

    @Override
    public boolean isReachable(@NonNull Context context) {
        try {
            return HttpFileManager.getInstance(context).isReachable(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    @Override
    public Class<File> getContentType() {
        return File.class;
    }

    @Override
    public long getSize(@NonNull Context context) {
        try {
            return HttpFileManager.getInstance(context).getContentLength(uri);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isReady(@NonNull Context context) {
        try {
            return HttpFileManager.getInstance(context).isAvailable(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    protected File loadContent(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        // Only when the cache is enabled and offline mode is set does it return the cached copy
        // without a request; any other combination fetches through getFile.
        if (options.isCacheEnabled() && options.isOfflineMode()) {
            return HttpFileManager.getInstance(context).getCachedFile(uri);
        }
        return HttpFileManager.getInstance(context).getFile(uri);
    }

    protected static class UrlFileSourceFactory extends SourceFactory {

        @Override
        public boolean matches(@NonNull String location) {
            if (StringUtils.S2(location, "http") || StringUtils.S2(location, "ftp")) {
                try {
                    // The URL is validated before parsing, and the scheme check then narrows
                    // accepted locations to the four listed schemes, in any letter case.
                    if (!URLUtil.isValidUrl(location)) {
                        return false;
                    }
                    Uri uri = Uri.parse(location);
                    return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()) || "ftp".equalsIgnoreCase(uri.getScheme()) || "ftps".equalsIgnoreCase(uri.getScheme());
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public ContentSource create(@NonNull String location, @Nullable KContext ctx) {
            // The stored location is the normalized URL, so equals and hashCode compare normalized
            // forms.
            return new UrlFileSource(HttpClient.normalizeUrl(location));
        }
    }
}
