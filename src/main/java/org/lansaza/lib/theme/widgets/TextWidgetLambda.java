/*
 * Captures the title, modifier, text style, colour, subtitle, click callback and two int flag
 * words given at construction. When invoked with a composer and a changed value, it passes all of
 * them, in that order, to WidgetComposables.TextWidget and returns the result. Every call reuses
 * the same captured values.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextWidgetLambda implements Function2 {
    public final String title;
    public final androidx.compose.ui.d0_2 modifier;
    public final androidx.compose.ui.text.u4_2 textStyle;
    /**
     * Kept as a primitive long and passed through as it is.
     */
    public final long color;
    public final String subtitle;
    public final Function0 onClick;
    public final int flags;
    public final int changedFlags;

    public TextWidgetLambda(String title, androidx.compose.ui.d0_2 modifier, androidx.compose.ui.text.u4_2 textStyle, long color, String subtitle, Function0 onClick, int flags, int changedFlags) {
        this.title = title;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.color = color;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Arguments of the wrong type fail the casts with a ClassCastException before TextWidget
        // runs.
        return WidgetComposables.TextWidget(title, modifier, textStyle, color, subtitle, onClick, flags, changedFlags, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
