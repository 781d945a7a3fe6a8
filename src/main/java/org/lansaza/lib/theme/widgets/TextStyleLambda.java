/*
 * Captures two Strings, a u4_2 value and a long. On each call it forwards them, with its arguments
 * cast to g0_2, Composer and int, to WidgetComposables.styledText.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.u4_2;

import kotlin.jvm.functions.Function3;

public final class TextStyleLambda implements Function3 {
    public final String a;
    public final String b;
    public final u4_2 c;
    public final long d;

    public TextStyleLambda(String str, String str2, u4_2 textStyle, long j) {
        this.a = str;
        this.b = str2;
        this.c = textStyle;
        this.d = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Swapping the two Strings a and b would still compile, so their order is kept only by the
        // constructor's callers.
        return WidgetComposables.styledText(this.a, this.b, this.c, this.d, (g0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
