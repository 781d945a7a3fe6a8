/*
 * Instances can't be changed after construction and are made only through the builder. The
 * builder's defaults are download off, cache on and refresh off, and each setter returns the
 * builder for chaining.
 */
package org.lansaza.lib.content.source;

/**
 * How a source is loaded: whether it may download (remote), use its cache, or must refresh.
 */
public class SourceOptions {

    private final boolean allowDownload;
    private final boolean cache;
    private final boolean forceRefresh;

    /**
     * The private constructor copies the builder's fields, so changing the builder after build()
     * leaves earlier instances untouched.
     */
    private SourceOptions(SourceOptionsBuilder builder) {
        this.allowDownload = builder.allowDownload;
        this.cache = builder.cache;
        this.forceRefresh = builder.forceRefresh;
    }

    /**
     * @return true when the source may fetch what is not local
     */
    public boolean getDownloadIfNotLocal() {
        return allowDownload;
    }

    /**
     * Returns the same flag as getDownloadIfNotLocal, so allowing download is exactly what marks
     * the options as remote.
     */
    public boolean isRemote() {
        return allowDownload;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public static class SourceOptionsBuilder {
        private boolean allowDownload = false;
        private boolean cache = true;
        private boolean forceRefresh = false;

        public SourceOptionsBuilder setAllowDownload(boolean allowDownload) {
            this.allowDownload = allowDownload;
            return this;
        }

        public SourceOptionsBuilder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public SourceOptionsBuilder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public SourceOptions build() {
            return new SourceOptions(this);
        }
    }
}
