/*
 * Captures ten values and, when invoked with a Composer and an Integer, passes all ten in stored
 * order and then those two to ButtonKt.appIconButtonEntry, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonLambda implements Function2 {
    public final androidx.compose.ui.graphics.painter.Painter a;
    public final String b;
    public final Function0 c;
    public final androidx.compose.ui.d0_2 d;
    public final androidx.compose.material.p4_2 e;
    public final boolean f;
    public final float g;
    public final float h;
    public final int i;
    public final int j;

    public IconButtonLambda(androidx.compose.ui.graphics.painter.Painter painter, String str, Function0 function0, androidx.compose.ui.d0_2 modifier, androidx.compose.material.p4_2 iconButtonColors, boolean z, float f, float f2, int i, int i2) {
        this.a = painter;
        this.b = str;
        this.c = function0;
        this.d = modifier;
        this.e = iconButtonColors;
        this.f = z;
        this.g = f;
        this.h = f2;
        this.i = i;
        this.j = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The floats g and h form a same-typed pair, and so do the ints i and j. Swapping either
        // pair in the constructor call would still compile but would send each value to the wrong
        // parameter.
        return ButtonKt.appIconButtonEntry(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, this.j, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
