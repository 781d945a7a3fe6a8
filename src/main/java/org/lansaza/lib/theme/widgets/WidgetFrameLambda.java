/*
 * Captures a d0_2, an e_2, a float, four longs, a Function3 and two ints. It forwards them, with
 * the invoking Composer and unboxed Integer, to WidgetComposables.widgetFrame.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class WidgetFrameLambda implements Function2 {
    public final androidx.compose.ui.d0_2 a;
    public final androidx.compose.ui.e_2 b;
    public final float c;
    public final long d;
    public final long e;
    public final long f;
    public final long g;
    public final Function3 h;
    public final int i;
    public final int j;

    public WidgetFrameLambda(androidx.compose.ui.d0_2 modifier, androidx.compose.ui.e_2 alignment, float f, long j, long j2, long j3, long j4, Function3 function3, int i, int i2) {
        this.a = modifier;
        this.b = alignment;
        this.c = f;
        this.d = j;
        this.e = j2;
        this.f = j3;
        this.g = j4;
        this.h = function3;
        this.i = i;
        this.j = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The four longs d through g are interchangeable to the compiler, so their order, set by
        // the constructor, must match widgetFrame's parameters.
        return WidgetComposables.widgetFrame(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, this.j, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
