/*
 * Three-argument function that captures a Painter, a String, a p4_2 and a boolean. When invoked,
 * it casts its arguments to m7_2, Composer and Integer and calls ButtonKt.appBaseIconButtonContent
 * with the captured values first.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class PainterButtonLambda implements Function3 {
    public final androidx.compose.ui.graphics.painter.Painter a;
    public final String b;
    public final androidx.compose.material.p4_2 c;
    public final boolean d;

    public PainterButtonLambda(androidx.compose.ui.graphics.painter.Painter painter, String str, androidx.compose.material.p4_2 iconButtonColors, boolean z) {
        this.a = painter;
        this.b = str;
        this.c = iconButtonColors;
        this.d = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A null third argument fails the unboxing with a NullPointerException.
        return ButtonKt.appBaseIconButtonContent(this.a, this.b, this.c, this.d, (androidx.compose.foundation.layout.m7_2) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}
