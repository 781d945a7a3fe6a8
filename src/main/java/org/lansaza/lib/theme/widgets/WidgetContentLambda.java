/*
 * Captures ten values, among them a Painter, an s6_2, a Function0, a y4_2 and a p4_2. It replays
 * them, with the invoking Composer and unboxed Integer, into ButtonKt.appBaseIconButtonEntry.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WidgetContentLambda implements Function2 {
    public final androidx.compose.ui.graphics.painter.Painter a;
    public final String b;
    public final androidx.compose.foundation.layout.s6_2 c;
    public final Function0 d;
    public final androidx.compose.ui.d0_2 e;
    public final androidx.compose.ui.graphics.y4_2 f;
    public final androidx.compose.material.p4_2 g;
    public final boolean h;
    public final int i;
    public final int j;

    /**
     * Each argument is stored unchanged in the field of matching position, a through j, and
     * nothing is checked, so nulls reach appBaseIconButtonEntry as given.
     */
    public WidgetContentLambda(androidx.compose.ui.graphics.painter.Painter painter, String str, androidx.compose.foundation.layout.s6_2 paddingValues, Function0 function0, androidx.compose.ui.d0_2 modifier, androidx.compose.ui.graphics.y4_2 color, androidx.compose.material.p4_2 iconButtonColors, boolean z, int i, int i2) {
        this.a = painter;
        this.b = str;
        this.c = paddingValues;
        this.d = function0;
        this.e = modifier;
        this.f = color;
        this.g = iconButtonColors;
        this.h = z;
        this.i = i;
        this.j = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike IconButtonLambda, this passes an s6_2 and a y4_2 rather than two floats, and it
        // calls appBaseIconButtonEntry.
        return ButtonKt.appBaseIconButtonEntry(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, this.j, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
