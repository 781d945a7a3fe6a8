/*
 * Caches a decoded GifDrawable for a content source, together with the width and height it was
 * requested at. The size is measured once, when the entry is built. Recycling frees the drawable,
 * and getValue returns null once the entry reports it is recycled. The nested Builder collects the
 * drawable and dimensions, which default to 1 by 1.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableCacheEntry extends ContentCacheEntry<GifDrawable> {
    private final int byteCount;
    private final GifDrawable gifDrawable;
    private final int requestedWidth;
    private final int requestedHeight;

    private GifDrawableCacheEntry(Builder builder) {
        super(builder);
        gifDrawable = builder.gifDrawable;
        // A null or already recycled drawable counts as 0 bytes; the size is fixed here, so
        // recycling the drawable later does not change it.
        byteCount = (gifDrawable == null || gifDrawable.isRecycled())
                ? 0 : gifDrawable.getFrameByteCount();
        requestedWidth = builder.requestedWidth;
        requestedHeight = builder.requestedHeight;
    }

    @Override
    public int getByteCount() {
        return byteCount;
    }

    @Override
    public boolean onRecycle() {
        // Frees the drawable's memory and ignores any exception from recycling, then reports true.
        if (gifDrawable != null) {
            try {
                gifDrawable.recycle();
            } catch (Exception ignored) {}
        }
        return true;
    }

    @Nullable
    @Override
    public GifDrawable getValue() {
        // Returns null after recycling, so callers never receive a freed drawable.
        return !isRecycled() ? gifDrawable : null;
    }

    public int getRequestedHeight() {
        return requestedHeight;
    }

    public int getRequestedWidth() {
        return requestedWidth;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, GifDrawable> {
        private final GifDrawable gifDrawable;
        /**
         * Both dimensions stay 1 unless the with* methods set them.
         */
        private int requestedWidth = 1;
        private int requestedHeight = 1;

        public Builder(@NonNull ContentSource contentSource, @Nullable GifDrawable drawable) {
            super(contentSource);
            this.gifDrawable = drawable;
        }

        public Builder withRequestedWidth(int w) {
            this.requestedWidth = w;
            return this;
        }

        public Builder withRequestedHeight(int h) {
            this.requestedHeight = h;
            return this;
        }

        public GifDrawableCacheEntry build() {
            return new GifDrawableCacheEntry(this);
        }
    }
}
