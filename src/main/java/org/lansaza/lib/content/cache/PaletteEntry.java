/*
 * Caches a Palette in the secondary cache with a fixed 1 KB charge. destroy() frees nothing and
 * returns false, leaving the entry unmarked as recycled, and load() returns the palette even after
 * eviction.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

public class PaletteEntry extends CacheEntry<Palette> {

    private final Palette palette;

    private PaletteEntry(PaletteEntryBuilder builder) {
        super(builder);
        palette = PaletteEntryBuilder.getPalette(builder);
    }

    @Override
    public boolean isInPrimaryCache() {
        return false;
    }

    /**
     * At 1,024 bytes each, about 5,120 palettes fit in the 5 MB secondary cache if nothing else
     * shares it.
     */
    @Override
    public int getSize() {
        // Fixed size estimate
        return 1024;
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    @Nullable
    public Palette load() {
        return palette;
    }

    public static final class PaletteEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<PaletteEntryBuilder, Palette> {

        private final Palette palette;

        public PaletteEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                   @Nullable Palette palette) {
            super(source);
            this.palette = palette;
        }

        static Palette getPalette(PaletteEntryBuilder builder) {
            return builder.palette;
        }

        public PaletteEntry build() {
            return new PaletteEntry(this);
        }
    }
}
