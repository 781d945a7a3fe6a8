/*
 * Caches a single string for a content source. It reports false for trim eviction and for
 * recycling, and recycling releases nothing. getValue returns the stored string, which may be
 * null.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

public class StringCacheEntry extends ContentCacheEntry<String> {

    private final String data;

    private StringCacheEntry(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public boolean evictOnTrim() {
        return false;
    }

    @Override
    public int getByteCount() {
        // Size is the character count, worked out on each call; "abc" gives 3 and null gives 0.
        return data != null ? data.length() : 0;
    }

    @Override
    public boolean onRecycle() {
        return false;
    }

    @Nullable
    @Override
    public String getValue() {
        return data;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, String> {
        private final String data;

        public Builder(@NonNull ContentSource contentSource, @Nullable String data) {
            super(contentSource);
            this.data = data;
        }

        public StringCacheEntry build() {
            return new StringCacheEntry(this);
        }
    }
}
