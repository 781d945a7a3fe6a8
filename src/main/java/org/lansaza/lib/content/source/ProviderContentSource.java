package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;

/**
 * {@link ContentSource} represents a content provider uri
 */

public class ProviderContentSource extends ContentSource<InputStream> {

    private final Uri parsedUri;

    private ProviderContentSource(@NonNull String uri) {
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
        return true;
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
        // Every call opens a fresh stream, and the caller is responsible for closing it. Resolver
        // failures surface as the exceptions that openInputStream throws.
        return context.getContentResolver().openInputStream(parsedUri);
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            return uri.startsWith("content://");
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new ProviderContentSource(uri);
        }
    }

}
