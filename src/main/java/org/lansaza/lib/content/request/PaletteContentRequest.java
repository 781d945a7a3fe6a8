package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.content.cache.PaletteCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

public class PaletteContentRequest extends ImageContentRequest<Palette, PaletteCacheEntry, PaletteContentRequest> {

    public static final int DEFAULT_MAX_BITMAP_SIZE = 1024;

    protected PaletteContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected @NonNull PaletteCacheEntry parse(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap bitmap = decode(context, source);
        // resizeBitmapArea(0) turns off Palette's own downscaling, because decode has already
        // fitted the bitmap to the target size.
        Palette p = new Palette.Builder(bitmap)
                .maximumColorCount(32)
                .resizeBitmapArea(0)
                .generate();
        try {
            // Only the palette is cached, so the bitmap is freed right away. Failures while
            // recycling are ignored.
            bitmap.recycle();
        } catch (Exception e) {
            // Ignored
        }
        return createCacheEntry(source, p);
    }

    @Override
    protected @NonNull Class<Palette> getOutputType() {
        return Palette.class;
    }

    @Override
    protected @NonNull Class<PaletteCacheEntry> getCacheType() {
        return PaletteCacheEntry.class;
    }

    @Override
    protected @NonNull PaletteCacheEntry createCacheEntry(@NonNull ContentSource source, @Nullable Palette data) {
        // Null data gets a single white swatch, so the cache entry always holds a palette.
        return new PaletteCacheEntry.Builder(source, data == null ? createFallbackPalette() : data).build();
    }

    private Palette createFallbackPalette() {
        List<Palette.Swatch> swatches = new ArrayList<>();
        swatches.add(new Palette.Swatch(Color.WHITE, 1));
        return new Palette.Builder(swatches).generate();
    }

    public static class Builder extends ImageContentRequest.Builder<Builder, Palette, PaletteContentRequest> {

        protected Builder(@NonNull ContentManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        @Override
        protected PaletteContentRequest create(@NonNull Context context) {
            return new PaletteContentRequest(context, this);
        }
    }
}
