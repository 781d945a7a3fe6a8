/*
 * Represents an http, https, ftp or ftps address as a content source that resolves to a local
 * File. Every query and the load itself go through the client returned by
 * HttpClients.getClient(context), using the Uri parsed in the constructor. The nested factory
 * decides which strings qualify and runs them through HttpClient.normalizeUrl before calling the
 * private constructor, so the stored location is always the normalized form.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.utils.StringUtils;
import org.lansaza.http.HttpClient;
import org.lansaza.http.HttpClients;
import org.lansaza.lib.KContext;

public class HttpSource extends ContentSource<File> {

    private final Uri uri;

    @Override
    public boolean hasContent(@NonNull Context context) {
        // Content is inferred from a positive size, so a failed size lookup, which yields 0, also
        // reports no content.
        return getSize(context) > 0;
    }

    @Override
    public boolean isCached(@NonNull Context context) {
        // An IOException from getting or querying the client counts as not cached, as in getSize
        // and isAvailable, so these queries never throw.
        try {
            return HttpClients.getClient(context).isCached(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public @NonNull Class<File> getType() {
        return File.class;
    }

    @Override
    public long getSize(@NonNull Context context) {
        try {
            return HttpClients.getClient(context).getSize(uri);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        try {
            return HttpClients.getClient(context).isAvailable(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    protected File loadContent(@NonNull Context context, @NonNull SourceOptions options) throws IOException {
        // The cached copy is used only when the options ask for both caching and remote access.
        // For example, cache=true with remote=false goes to load.
        if (options.isCache() && options.isRemote()) {
            return HttpClients.getClient(context).loadCached(uri);
        } else {
            return HttpClients.getClient(context).load(uri);
        }
    }

    private HttpSource(@NonNull String location) {
        super(location);
        uri = Uri.parse(getLocation());
    }

    protected static class HttpSourceFactory extends ContentSourceFactory {
        @Override
        public boolean matches(@NonNull String input) {
            if (org.apache.commons.lang3.StringUtils.startsWithIgnoreCase(input, "http") || org.apache.commons.lang3.StringUtils.startsWithIgnoreCase(input, "ftp")) {
                try {
                    if (!URLUtil.isValidUrl(input)) {
                        return false;
                    }
                    Uri uri = Uri.parse(input);
                    return "http".equalsIgnoreCase(uri.getScheme())
                            || "https".equalsIgnoreCase(uri.getScheme())
                            || "ftp".equalsIgnoreCase(uri.getScheme())
                            || "ftps".equalsIgnoreCase(uri.getScheme());
                } catch (Exception e) {
                    // Do nothing
                }
            }
            return false;
        }

        @Override
        public ContentSource create(@NonNull String input, @Nullable KContext kContext) {
            return new HttpSource(HttpClient.normalizeUrl(input));
        }
    }
}
