/*
 * Defers a font load: it captures a SpaceId and a font name, and only calling invoke runs
 * FontLoader.loadFont with them, returning its result.
 */
package org.lansaza.lib.fontpicker.data.impl;

import kotlin.jvm.functions.Function0;

import org.lansaza.config.SpaceId;

public final class FontLoaderLambda implements Function0 {
    public final SpaceId loader;

    public final String fontName;

    public FontLoaderLambda(SpaceId loader, String fontName) {
        this.loader = loader;
        this.fontName = fontName;
    }
    
    @Override
    public final Object invoke() {
        return FontLoader.loadFont(loader, fontName);
    }
}
