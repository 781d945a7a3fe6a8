/*
 * Palette async listener bound to a DrawableHandler. When palette generation finishes, it hands
 * the resulting Palette to DrawableHandler.onPaletteReady for that handler.
 */
package org.lansaza.lib.loader.model;

import androidx.palette.graphics.Palette;

public final class PaletteCallback implements Palette.PaletteAsyncListener {
    public final DrawableHandler owner;

    public PaletteCallback(DrawableHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onGenerated(Palette palette) {
        DrawableHandler.onPaletteReady(this.owner, palette);
    }
}
