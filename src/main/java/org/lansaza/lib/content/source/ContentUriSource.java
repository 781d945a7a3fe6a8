package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;

public class ContentUriSource extends ContentSource<InputStream> {

    /**
     * Parsed once in the constructor and reused by every load.
     */
    private final Uri uri;

    @Override
    public boolean hasContent(@NonNull Context context) {
        return true;
    }

    @Override
    public boolean isCached(@NonNull Context context) {
        return false;
    }

    @Override
    public @NonNull Class<InputStream> getType() {
        return InputStream.class;
    }

    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    protected InputStream loadContent(@NonNull Context context, @NonNull SourceOptions options) throws IOException {
        // Each call opens a new stream, which the caller then owns and must close.
        return context.getContentResolver().openInputStream(uri);
    }

    private ContentUriSource(@NonNull String location) {
        super(location);
        uri = Uri.parse(location);
    }

    protected static class ContentUriSourceFactory extends ContentSourceFactory {
        @Override
        public boolean matches(@NonNull String input) {
            return input.startsWith("content://");
        }

        @Override
        public ContentSource create(@NonNull String input, @Nullable KContext kContext) {
            return new ContentUriSource(input);
        }
    }
}
