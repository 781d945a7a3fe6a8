/*
 * Stores the nine arguments of one call and replays them. invoke adds the Composer and the Integer
 * it receives and forwards everything, in constructor order, to
 * WidgetComposables.searchField$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.u4_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SearchFieldLambda2 implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean singleLine;
    public final u4_2 style;
    /**
     * color is a raw long passed through without conversion; text, style and content are forwarded
     * as the same references.
     */
    public final long color;
    public final Function3 content;
    public final int changed;
    public final int defaults;

    public SearchFieldLambda2(String text, Modifier modifier, boolean enabled, boolean singleLine, u4_2 style, long color, Function3 content, int changed, int defaults) {
        this.text = text;
        this.modifier = modifier;
        this.enabled = enabled;
        this.singleLine = singleLine;
        this.style = style;
        this.color = color;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts fail with ClassCastException if the caller supplies other types.
        return WidgetComposables.searchField$lambda$0(this.text, this.modifier, this.enabled, this.singleLine, this.style, this.color, this.content, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
