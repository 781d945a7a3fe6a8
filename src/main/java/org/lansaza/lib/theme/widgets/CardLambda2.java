/*
 * Holds the eleven arguments of one card call and replays them. invoke appends the Composer and
 * the Integer it receives and passes everything to WidgetComposables.card$lambda$0 in constructor
 * order. The fields are final, so repeated invocations reuse identical values.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.e_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CardLambda2 implements Function2 {
    public final Modifier modifier;
    public final e_2 alignment;
    public final boolean enabled;
    public final float elevation;
    /**
     * The two colors are kept as raw long values and forwarded without conversion.
     */
    public final long backgroundColor;
    public final long contentColor;
    public final float cornerRadius;
    public final float padding;
    public final Function3 content;
    public final int changed;
    public final int defaults;

    public CardLambda2(Modifier modifier, e_2 alignment, boolean enabled, float elevation, long backgroundColor, long contentColor, float cornerRadius, float padding, Function3 content, int changed, int defaults) {
        this.modifier = modifier;
        this.alignment = alignment;
        this.enabled = enabled;
        this.elevation = elevation;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any other argument types make the casts fail with ClassCastException before the target
        // runs.
        return WidgetComposables.card$lambda$0(this.modifier, this.alignment, this.enabled, this.elevation, this.backgroundColor, this.contentColor, this.cornerRadius, this.padding, this.content, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
