/*
 * Captures a Painter and a String and, on each three-argument call, passes them ahead of the m7_2,
 * Composer and unboxed Integer arguments to ButtonKt.loginButtonContentEntry.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class PainterLabelLambda implements Function3 {
    public final androidx.compose.ui.graphics.painter.Painter a;
    public final String b;

    public PainterLabelLambda(androidx.compose.ui.graphics.painter.Painter painter, String str) {
        this.a = painter;
        this.b = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ButtonKt.loginButtonContentEntry(this.a, this.b, (androidx.compose.foundation.layout.m7_2) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}
