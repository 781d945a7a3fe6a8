/*
 * Serves http, https, ftp and ftps content through the shared ContentDiskCache. The factory
 * normalizes and claims the uri, the constructor parses it once, and the ready, expired and
 * modified queries go to the cache keyed by that parsed Uri, with cache IOExceptions mapped to
 * false or 0. update either returns the cached file or asks the cache to fetch, depending on the
 * options.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.caching.ContentDiskCache;

/**
 * {@link ContentSource} represents a http content
 */

public class HttpContentSource extends ContentSource<File> {

    private static final Pattern uriPattern = Pattern.compile("(.*)://+([^/]*)/(.*)");

    private final Uri parsedUri;

    private HttpContentSource(@NonNull String uri) {
        super(uri);
        parsedUri = Uri.parse(getUri());
    }

    @Override
    public boolean readyToFetch(@NonNull Context context) {
        try {
            return ContentDiskCache.get(context).readyToFetch(parsedUri);
        } catch (IOException ignore) {
        }
        return false;
    }

    @Override
    public boolean expired(@NonNull Context context) {
        try {
            return ContentDiskCache.get(context).expired(parsedUri);
        } catch (IOException ignore) {
        }
        return false;
    }

    @Override
    public long modified(@NonNull Context context) {
        try {
            return ContentDiskCache.get(context).modified(parsedUri);
        } catch (IOException ignore) {
        }
        return 0;
    }

    /**
     * Availability is derived from modified: any positive timestamp from the cache counts as
     * available, while 0, including the value returned when the cache throws, counts as
     * unavailable.
     */
    @Override
    public boolean available(@NonNull Context context) {
        return modified(context) > 0;
    }

    @NonNull
    @Override
    public Class<File> getOutputType() {
        return File.class;
    }

    @Override
    public boolean remote() {
        return true;
    }

    @Override
    protected File update(@NonNull Context context, @NonNull ContentFetchOptions options) throws IOException {
        // A network fetch happens only when the options ask to download on update and also report
        // a network. In every other case the cached copy is returned, so offline callers never
        // start a download here.
        if (!options.downloadOnUpdate() || !options.networkAvailable()) {
            return ContentDiskCache.get(context).get(parsedUri);
        }
        return ContentDiskCache.get(context).fetch(parsedUri);
    }

    protected static class Factory extends ContentSource.Factory {

        private static String normalizeUri(String uri) {
            Matcher matcher = uriPattern.matcher(uri);
            if (matcher.find()) {
                final int count = matcher.groupCount();
                StringBuilder sb = new StringBuilder();
                sb.append(matcher.group(1)).append("://")
                    .append(matcher.group(2)).append("/")
                    .append(count > 2 ? Uri.encode(matcher.group(3), "@#&=*+-_.,:!?()/~'%") : "");
                return sb.toString();
            }
            return uri;
        }

        @Override
        public boolean handles(@NonNull String uri) {
            // The cheap prefix test rejects most uris before parsing. The scheme check then
            // excludes look-alikes such as "httpx:", and any exception thrown while parsing also
            // yields false.
            if (!StringUtils.startsWithIgnoreCase(uri, "http") && !StringUtils.startsWithIgnoreCase(uri, "ftp")) {
                return false;
            }
            try {
                Uri parsed = Uri.parse(uri);
                return "http".equalsIgnoreCase(parsed.getScheme())
                        || "https".equalsIgnoreCase(parsed.getScheme())
                        || "ftp".equalsIgnoreCase(parsed.getScheme())
                        || "ftps".equalsIgnoreCase(parsed.getScheme());
            } catch (Exception ignore) {
            }
            return false;
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new HttpContentSource(normalizeUri(uri));
        }
    }

}
