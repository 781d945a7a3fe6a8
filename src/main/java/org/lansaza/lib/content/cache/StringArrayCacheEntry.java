/*
 * Caches a string array for a content source, with a size computed once from its contents. It
 * reports false for trim eviction and for recycling, and recycling releases nothing. getValue
 * returns the stored array, which may be null.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

public class StringArrayCacheEntry extends ContentCacheEntry<String[]> {

    private final String[] data;

    private final int byteCount;

    private StringArrayCacheEntry(Builder builder) {
        super(builder);
        this.data = builder.data;
        // Size is the total character count, not an encoded byte count; ["ab", "cde"] gives 5 and
        // a null array gives 0.
        int charCount = 0;
        if (data != null) {
            for (String item : data) {
                charCount += item.length();
            }
        }
        byteCount = charCount;
    }

    @Override
    public boolean evictOnTrim() {
        return false;
    }

    @Override
    public int getByteCount() {
        return byteCount;
    }

    @Override
    public boolean onRecycle() {
        return false;
    }

    @Nullable
    @Override
    public String[] getValue() {
        return data;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, String[]> {
        private final String[] data;

        public Builder(@NonNull ContentSource contentSource, @Nullable String[] data) {
            super(contentSource);
            this.data = data;
        }

        public StringArrayCacheEntry build() {
            return new StringArrayCacheEntry(this);
        }
    }
}
