/*
 * Captures a size, a painter and a description. On invoke it passes them, with the received
 * Composer and Integer, to WidgetComposables.iconWithSize$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function2;

public final class IconSizeLambda2 implements Function2 {
    public final float size;
    public final Painter painter;
    public final String contentDescription;

    public IconSizeLambda2(float size, Painter painter, String contentDescription) {
        this.size = size;
        this.painter = painter;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException if the caller supplies other types; the target's
        // result is returned unchanged.
        return WidgetComposables.iconWithSize$lambda$0(this.size, this.painter, this.contentDescription, (Composer) obj, (Integer) obj2);
    }
}
