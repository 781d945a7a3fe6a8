/*
 * Holds four values and forwards them, plus the caller's Composer and unboxed Integer, to
 * ThemeDialogsKt.progressDialogLayout each time the function is invoked.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class ColoredLabelLambda implements Function2 {
    public final androidx.compose.ui.d0_2 a;
    public final long b;
    public final androidx.compose.ui.graphics.y4_2 c;
    public final String d;

    public ColoredLabelLambda(androidx.compose.ui.d0_2 modifier, long j, androidx.compose.ui.graphics.y4_2 color, String str) {
        this.a = modifier;
        this.b = j;
        this.c = color;
        this.d = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Arguments go out in the constructor's order, so reordering either side changes which
        // value reaches each parameter.
        return ThemeDialogsKt.progressDialogLayout(this.a, this.b, this.c, this.d, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
