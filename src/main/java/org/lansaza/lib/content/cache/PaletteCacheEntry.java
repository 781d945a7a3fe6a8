/*
 * Caches a color Palette for a content source. Its reported size is a fixed 1024 bytes. It reports
 * false for trim eviction and for recycling, and recycling releases nothing. getValue returns the
 * stored palette, which may be null.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

import org.lansaza.lib.content.source.ContentSource;

public class PaletteCacheEntry extends ContentCacheEntry<Palette> {
    private final Palette palette;

    private PaletteCacheEntry(Builder builder) {
        super(builder);
        palette = builder.palette;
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
    public Palette getValue() {
        return palette;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, Palette> {
        private final Palette palette;

        public Builder(@NonNull ContentSource contentSource, @Nullable Palette palette) {
            super(contentSource);
            this.palette = palette;
        }

        public PaletteCacheEntry build() {
            return new PaletteCacheEntry(this);
        }
    }
}
