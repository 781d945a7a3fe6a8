/*
 * Captures ten values, including a qj value, a y4_2 value, three longs and a float. It passes them
 * in stored order, with the invoking Composer and unboxed Integer, to
 * SnackbarKt.invokeAppSnackbar.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class SurfaceLambda implements Function2 {
    public final androidx.compose.material.qj a;
    public final androidx.compose.ui.d0_2 b;
    public final boolean c;
    public final androidx.compose.ui.graphics.y4_2 d;
    public final long e;
    public final long f;
    public final long g;
    public final float h;
    public final int i;
    public final int j;

    public SurfaceLambda(androidx.compose.material.qj snackbarData, androidx.compose.ui.d0_2 modifier, boolean z, androidx.compose.ui.graphics.y4_2 color, long j, long j2, long j3, float f, int i, int i2) {
        this.a = snackbarData;
        this.b = modifier;
        this.c = z;
        this.d = color;
        this.e = j;
        this.f = j2;
        this.g = j3;
        this.h = f;
        this.i = i;
        this.j = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The longs e, f and g share a type, so the compiler cannot catch them being swapped, and
        // their order must match invokeAppSnackbar's parameters.
        return SnackbarKt.invokeAppSnackbar(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, this.j, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
