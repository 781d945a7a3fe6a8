/*
 * Exposes a local file as a content source whose output is the java.io.File itself. The factory
 * claims absolute paths and "file:/" uris, the constructor resolves the File once, and update
 * returns it without reading or copying it.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;

/**
 * {@link ContentSource} represents a File
 */

public class FileContentSource extends ContentSource<File> {

    private final java.io.File file;

    private FileContentSource(@NonNull String uri) {
        super(uri);
        // Only uris starting with "file:" are rewritten, with every "file:/" occurrence removed by
        // StringUtils.replace. A plain path such as "/sdcard/a.png" is used unchanged.
        String path = uri.startsWith("file:") ? StringUtils.replace(uri, "file:/", "") : uri;
        this.file = new File(path);
    }

    @Override
    public boolean readyToFetch(@NonNull Context context) {
        // Requires the base class check to pass and the file to exist and be readable right now,
        // so a missing file keeps the source from fetching.
        return super.readyToFetch(context) && file.exists() && file.canRead();
    }

    @Override
    public boolean expired(@NonNull Context context) {
        return false;
    }

    @Override
    public long modified(@NonNull Context context) {
        // An unreadable or missing file reports 0 rather than whatever lastModified would give.
        return file.canRead() ? file.lastModified() : 0;
    }

    @Override
    public boolean available(@NonNull Context context) {
        return true;
    }

    @NonNull
    @Override
    public Class<File> getOutputType() {
        return File.class;
    }

    @Override
    public boolean remote() {
        return false;
    }

    @Override
    protected File update(@NonNull Context context, @NonNull ContentFetchOptions options) throws IOException {
        return file;
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            return uri.startsWith("/") || uri.startsWith("file:/");
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            return new FileContentSource(uri);
        }
    }

}
