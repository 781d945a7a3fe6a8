/*
 * Wraps a KFile as a local content source whose output is a File obtained from KFileDiskCache. The
 * factory builds the KFile from the uri and may point relative files at the current archive. The
 * ready, expired and modified queries ask the cache about that KFile, with IOExceptions mapped to
 * false or 0.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.caching.KFileDiskCache;

/**
 * {@link ContentSource} represents a Kfile
 */

public class KFileContentSource extends ContentSource<File> {

    private final KFile kFile;

    private KFileContentSource(@NonNull String uri, @NonNull KFile kFile) {
        super(uri);
        this.kFile = kFile;
    }

    @Override
    public boolean readyToFetch(@NonNull Context context) {
        try {
            return KFileDiskCache.get(context).readyToFetch(kFile);
        } catch (IOException ignore) {
        }
        return false;
    }

    @Override
    public boolean expired(@NonNull Context context) {
        try {
            return KFileDiskCache.get(context).expired(context, kFile);
        } catch (IOException ignore) {
        }
        return false;
    }

    @Override
    public long modified(@NonNull Context context) {
        try {
            return KFileDiskCache.get(context).modified(kFile);
        } catch (IOException ignore) {
        }
        return 0;
    }

    @Override
    public boolean available(@NonNull Context context) {
        // Always reports available, unlike the http source, which needs a positive cached
        // timestamp.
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
        // Looks in the cache first. A fetch runs when nothing is cached or when the options ask to
        // download on update; networkAvailable is not consulted here.
        KFileDiskCache kFileDiskCache = KFileDiskCache.get(context);
        File file = kFileDiskCache.get(context, kFile, false);
        if (file == null || options.downloadOnUpdate()) {
            file = kFileDiskCache.fetch(context, kFile);
        }
        return file;
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public boolean handles(@NonNull String uri) {
            return KFile.isValidUri(uri);
        }

        @Override
        public ContentSource getSource(@NonNull String uri, @Nullable KContext kContext) {
            KFile file = new KFile.Builder(uri).build();
            // A relative file gets the file manager's archive file as its search path when a
            // non-empty archive uri is set. The archive file is also appended to the uri string as
            // "/search:...", so the same relative uri under different archives yields sources with
            // different uris.
            if (file.isRelative() && kContext != null) {
                KFileManager kFileManager = kContext.getFileManager();
                if (kFileManager != null && !StringUtils.isEmpty(kFileManager.getArchiveUri())) {
                    uri += "/search:" + kFileManager.getArchiveFile();
                    file = new KFile.Builder(file)
                            .withSearchPath(kFileManager.getArchiveFile())
                            .build();
                }
            }
            return new KFileContentSource(uri, file);
        }
    }

}
