/*
 * An immutable value holder that pairs a KFile with an already open InputStream and optional
 * details about where the data came from. It is built only through Builder, which requires the
 * file and the stream and leaves the source file, version and package optional. The getters turn a
 * missing source file or package into an empty string, so callers never see null from them.
 */
package org.lansaza.lib;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

@SuppressWarnings("unused")
public class KFileStream {

    private final KFile file;
    /**
     * The stream is handed in by the builder; nothing here opens, reads or closes it.
     */
    private final InputStream inputStream;
    private final File sourceFile;
    private final long sourceVersion;
    private final String sourcePkg;

    private KFileStream(Builder builder) {
        file = builder.file;
        sourceVersion = builder.sourceVersion;
        inputStream = builder.inputStream;
        sourceFile = builder.sourceFile;
        sourcePkg = builder.sourcePkg;
    }

    public KFile getFile() {
        return file;
    }

    @NonNull
    public String getSourceFileUri() {
        // The URI is built from the File path and percent-encoded, so "/sdcard/a b.zip" becomes
        // "file:/sdcard/a%20b.zip"; a missing file gives "".
        return sourceFile != null ? sourceFile.toURI().toASCIIString() : "";
    }

    @NonNull
    public String getSourcePkg() {
        return sourcePkg != null ? sourcePkg : "";
    }

    public long getSourceVersion() {
        return sourceVersion;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public static final class Builder {
        private final KFile file;
        private final InputStream inputStream;
        private File sourceFile;
        /**
         * Stays 0 unless withSourceVersion is called.
         */
        private long sourceVersion = 0;
        private String sourcePkg;

        /**
         * Only these two are required; each optional setter returns the same builder, so calls can
         * be chained before build().
         */
        public Builder(@NonNull KFile file, @NonNull InputStream inputStream) {
            this.file = file;
            this.inputStream = inputStream;
        }

        public Builder withSourceFile(File sourceFile) {
            this.sourceFile = sourceFile;
            return this;
        }

        public Builder withSourceVersion(long sourceFileVersion) {
            this.sourceVersion = sourceFileVersion;
            return this;
        }

        public Builder withSourcePkg(String pkg) {
            this.sourcePkg = pkg;
            return this;
        }

        public KFileStream build() {
            return new KFileStream(this);
        }
    }
}
