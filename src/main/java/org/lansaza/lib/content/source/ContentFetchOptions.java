/*
 * Carries three boolean flags that steer how a content source's update step behaves, such as
 * whether it may go to the network. Instances are made only through the nested Builder, whose
 * flags all start false, so a freshly built object asks for no download and assumes no network.
 */
package org.lansaza.lib.content.source;

/**
 * Options for fetching a content
 */
public class ContentFetchOptions {
    /**
     * Immutable once built; only the Builder sets these flags.
     */
    private final boolean downloadOnUpdate;
    private final boolean networkAvailable;
    private final boolean forceDownloadIfCached;

    /**
     * The private constructor copies the builder's current values, so later builder changes do not
     * affect an object already built.
     */
    private ContentFetchOptions(Builder builder) {
        downloadOnUpdate = builder.downloadOnUpdate;
        networkAvailable = builder.networkAvailable;
        forceDownloadIfCached = builder.forceDownloadIfCached;
    }

    public boolean forceDownloadIfCached() {
        return forceDownloadIfCached;
    }

    public boolean downloadOnUpdate() {
        return downloadOnUpdate;
    }

    public boolean networkAvailable() {
        return networkAvailable;
    }

    @Override
    public String toString() {
        return "downloadIfNotLocal=" + downloadOnUpdate + ",networkAvailable=" + networkAvailable;
    }

    /**
     * Each with-method mutates this builder and returns it for chaining. build may be called more
     * than once, and each call snapshots the flags as they stand at that moment.
     */
    public static final class Builder {
        private boolean downloadOnUpdate = false;
        private boolean networkAvailable = false;
        private boolean forceDownloadIfCached = false;

        public Builder withDownloadOnUpdate(boolean mDownloadOnUpdate) {
            downloadOnUpdate = mDownloadOnUpdate;
            return this;
        }

        public Builder withNetworkAvailable(boolean mNetworkAvailable) {
            networkAvailable = mNetworkAvailable;
            return this;
        }

        public Builder withForceDownloadIfCached(boolean forceDownloadIfCached) {
            this.forceDownloadIfCached = forceDownloadIfCached;
            return this;
        }

        public ContentFetchOptions build() {
            return new ContentFetchOptions(this);
        }
    }
}
