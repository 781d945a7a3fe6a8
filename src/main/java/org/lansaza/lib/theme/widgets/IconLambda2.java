/*
 * Stores the seven arguments of one icon call and replays them. invoke adds the Composer and the
 * Integer from its caller and forwards everything to WidgetComposables.icon$lambda$0 in
 * constructor order.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function2;

public final class IconLambda2 implements Function2 {
    public final Painter painter;
    public final String contentDescription;
    public final Modifier modifier;
    /**
     * tint is a raw long and size a float; both reach the target unchanged, with no conversion in
     * this class.
     */
    public final long tint;
    public final float size;
    public final int changed;
    public final int defaults;

    public IconLambda2(Painter painter, String contentDescription, Modifier modifier, long tint, float size, int changed, int defaults) {
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.tint = tint;
        this.size = size;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Wrong argument types fail at the casts with ClassCastException.
        return WidgetComposables.icon$lambda$0(this.painter, this.contentDescription, this.modifier, this.tint, this.size, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
