/*
 * Caches a parsed RSSFeed for a content source. Its reported size is a fixed 1024 bytes, whatever
 * the feed's length. It reports false for trim eviction and for recycling, and recycling releases
 * nothing. getValue returns the stored feed, which may be null.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.model.RSSFeed;
import org.lansaza.lib.content.source.ContentSource;

public class RSSFeedCacheEntry extends ContentCacheEntry<RSSFeed> {
    private final RSSFeed feed;

    private RSSFeedCacheEntry(Builder builder) {
        super(builder);
        feed = builder.feed;
    }

    @Override
    public boolean evictOnTrim() {
        return false;
    }

    @Override
    public int getByteCount() {
        return 1024;
    }

    @Override
    public boolean onRecycle() {
        return false;
    }

    @Nullable
    @Override
    public RSSFeed getValue() {
        return feed;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, RSSFeed> {
        private final RSSFeed feed;

        public Builder(@NonNull ContentSource contentSource, @Nullable RSSFeed feed) {
            super(contentSource);
            this.feed = feed;
        }

        public RSSFeedCacheEntry build() {
            return new RSSFeedCacheEntry(this);
        }
    }
}
