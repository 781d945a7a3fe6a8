/*
 * Caches a GifTexImage2D for a content source, together with the width and height it was requested
 * at. The size is computed once from the texture's dimensions. Recycling frees the texture, and
 * getValue returns null once the entry reports it is recycled. The Builder takes the texture and
 * dimensions, which default to 1 by 1.
 */
package org.lansaza.lib.content.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifTexImage2D;

public class GifTextureCacheEntry extends ContentCacheEntry<GifTexImage2D> {
    private final int byteCount;
    private final GifTexImage2D texture;
    private final int requestedWidth;
    private final int requestedHeight;

    private GifTextureCacheEntry(Builder builder) {
        super(builder);
        texture = builder.texture;
        requestedWidth = builder.requestedWidth;
        requestedHeight = builder.requestedHeight;
        // Counts 4 bytes per pixel; a 100 by 50 texture gives 20,000, and a null texture gives 0.
        byteCount = (texture != null) ? texture.getWidth() * texture.getHeight() * 4 : 0;
    }

    @Override
    public int getByteCount() {
        return byteCount;
    }

    @Override
    public boolean onRecycle() {
        // Frees the texture, ignoring any exception from recycling, and reports true.
        if (texture != null) {
            try {
                texture.recycle();
            } catch (Exception ignored) {}
        }
        return true;
    }

    @Nullable
    @Override
    public GifTexImage2D getValue() {
        // Returns null after recycling, so a freed texture is never handed out.
        return !isRecycled() ? texture : null;
    }

    public int getRequestedHeight() {
        return requestedHeight;
    }

    public int getRequestedWidth() {
        return requestedWidth;
    }

    public final static class Builder extends ContentCacheEntry.Builder<Builder, GifTexImage2D> {
        private final GifTexImage2D texture;
        private int requestedWidth = 1;
        private int requestedHeight = 1;

        public Builder(@NonNull ContentSource contentSource, @Nullable GifTexImage2D texture) {
            super(contentSource);
            this.texture = texture;
        }

        public Builder withRequestedWidth(int w) {
            this.requestedWidth = w;
            return this;
        }

        public Builder withRequestedHeight(int h) {
            this.requestedHeight = h;
            return this;
        }

        public GifTextureCacheEntry build() {
            return new GifTextureCacheEntry(this);
        }
    }
}
