/*
 * Captures every argument of one button call so the same call can be replayed later. invoke takes
 * the Composer and the Integer from its caller and adds them after the twelve stored values. It
 * then passes all of them, in one fixed order, to ButtonKt.appButtonEntry$lambda$0. The fields are
 * final and set only in the constructor, so each replay sees the values from construction time.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.e1_2;
import androidx.compose.foundation.interaction.j_2;
import androidx.compose.foundation.layout.s6_2;
import androidx.compose.material.p4_2;
import androidx.compose.material.r4_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.y4_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ButtonLambda2 implements Function2 {
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final j_2 interactionSource;
    public final r4_2 elevation;
    public final y4_2 shape;
    public final e1_2 border;
    public final p4_2 colors;
    public final s6_2 contentPadding;
    public final Function3 content;
    /**
     * Both ints are stored as given and forwarded with the other arguments; no code in this class
     * reads or alters them.
     */
    public final int changed;
    public final int defaults;

    public ButtonLambda2(Function0 onClick, Modifier modifier, boolean enabled, j_2 interactionSource, r4_2 elevation, y4_2 shape, e1_2 border, p4_2 colors, s6_2 contentPadding, Function3 content, int changed, int defaults) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.interactionSource = interactionSource;
        this.elevation = elevation;
        this.shape = shape;
        this.border = border;
        this.colors = colors;
        this.contentPadding = contentPadding;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException if the caller passes anything other than a Composer
        // and an Integer; the static method's result is returned as is.
        return ButtonKt.appButtonEntry$lambda$0(this.onClick, this.modifier, this.enabled, this.interactionSource, this.elevation, this.shape, this.border, this.colors, this.contentPadding, this.content, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
