/*
 * Immutable holder for a media item's KFile source, open input stream, optional URI, MIME type and
 * byte length, assembled through Builder. The builder requires the source and stream when it is
 * constructed and treats the rest as optional. The getters hide unset values: a missing MIME type
 * or URI reads as an empty string, and an unset length reads as 0.
 */
package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class MediaSource {

    private final KFile source;
    private final String mimeType;
    private final long length;
    /**
     * getStream hands the stream out unchanged; this class never reads or closes it, so whoever
     * consumes it has to.
     */
    private final InputStream stream;
    private final Uri uri;

    public KFile getSource() {
        return source;
    }

    public InputStream getStream() {
        return stream;
    }

    @NonNull
    public String getMimeType() {
        return mimeType != null ? mimeType : "";
    }

    @NonNull
    public String getUriString() {
        return uri != null ? uri.toString() : "";
    }

    public long getLength() {
        return length;
    }

    private MediaSource(MediaSource.Builder builder) {
        source = builder.source;
        length  = builder.length;
        stream = builder.stream;
        uri  = builder.uri;
        mimeType  = builder.mimeType;
    }

    public static final class Builder {
        private final KFile source;
        private final InputStream stream;

        private Uri uri;
        private String mimeType;
        private long length = 0L;

        public Builder(@NonNull KFile source, @NonNull InputStream stream) {
            this.source = source;
            this.stream = stream;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }

        public MediaSource.Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaSource.Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public MediaSource.Builder setLength(long length) {
            this.length = length;
            return this;
        }
    }
}
