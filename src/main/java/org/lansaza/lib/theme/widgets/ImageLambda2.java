/*
 * Records the ten arguments of one call and replays them. invoke appends the Composer and the
 * Integer it is given and sends everything, in constructor order, to
 * ButtonKt.appToolbarButtonEntry$lambda$0. All fields are final, so each replay uses the values
 * fixed at construction.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.p4_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageLambda2 implements Function2 {
    public final Painter painter;
    public final String contentDescription;
    /**
     * onClick is only stored and forwarded; nothing in this class invokes it.
     */
    public final Function0 onClick;
    public final Modifier modifier;
    public final p4_2 colors;
    public final boolean enabled;
    public final float size;
    public final float padding;
    public final int changed;
    public final int defaults;

    public ImageLambda2(Painter painter, String contentDescription, Function0 onClick, Modifier modifier, p4_2 colors, boolean enabled, float size, float padding, int changed, int defaults) {
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.modifier = modifier;
        this.colors = colors;
        this.enabled = enabled;
        this.size = size;
        this.padding = padding;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Arguments that are not a Composer and an Integer fail at the casts.
        return ButtonKt.appToolbarButtonEntry$lambda$0(this.painter, this.contentDescription, this.onClick, this.modifier, this.colors, this.enabled, this.size, this.padding, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
