/*
 * Extracts a colour Palette from an image and caches it as a PaletteEntry. load decodes the source
 * to a bitmap and generates the palette from it. It then frees the bitmap and wraps the palette
 * with createEntry. createEntry replaces a null palette with a plain white one, so a cached entry
 * always holds a palette.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.content.cache.PaletteEntry;
import org.lansaza.lib.content.source.ContentSource;

public class PaletteRequest extends ContentLoader<Palette, PaletteEntry, PaletteRequest> {

    public static final int DEFAULT_MAX_BITMAP_SIZE = 1024;

    protected PaletteRequest(@NonNull Context context, PaletteBuilder builder) {
        super(context, builder);
    }

    @Override
    protected @NonNull PaletteEntry load(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap bitmap = decode(context, source);
        // Allows up to 32 colours. An area of 0 turns off the Palette library's downscaling, so
        // every pixel of the decoded bitmap is analysed and the decoder alone controls the cost.
        Palette p = new Palette.Builder(bitmap)
                .maximumColorCount(32)
                .resizeBitmapArea(0)
                .generate();
        try {
            // The bitmap is used only to build the palette, so it is recycled at once. A failure
            // to recycle is ignored so that it cannot discard a palette already built.
            bitmap.recycle();
        } catch (Exception e) {
            // Ignored
        }
        return createEntry(source, p);
    }

    @Override
    protected @NonNull Class<Palette> getOutputClass() {
        return Palette.class;
    }

    @Override
    protected @NonNull Class<PaletteEntry> getCacheClass() {
        return PaletteEntry.class;
    }

    @Override
    protected @NonNull PaletteEntry createEntry(@NonNull ContentSource source, @Nullable Palette data) {
        return new PaletteEntry.PaletteEntryBuilder(source, data == null ? createFallbackPalette() : data).build();
    }

    private Palette createFallbackPalette() {
        // One white swatch with a population of 1 gives the fallback palette a single colour to
        // report.
        List<Palette.Swatch> swatches = new ArrayList<>();
        swatches.add(new Palette.Swatch(Color.WHITE, 1));
        return new Palette.Builder(swatches).generate();
    }

    public static class PaletteBuilder extends ContentLoader.LoaderBuilder<PaletteBuilder, Palette, PaletteRequest> {

        protected PaletteBuilder(@NonNull ContentRequestManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        @Override
        protected PaletteRequest createRequest(@NonNull Context context) {
            return new PaletteRequest(context, this);
        }
    }
}
