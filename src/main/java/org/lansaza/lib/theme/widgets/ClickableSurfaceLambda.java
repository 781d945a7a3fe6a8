/*
 * Captures nine values at construction and replays them, in the same order, into
 * ThemeDialogsKt.progressDialogScope each time the two-argument function is invoked with a
 * Composer and an Integer.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClickableSurfaceLambda implements Function2 {
    public final androidx.compose.ui.d0_2 a;
    public final String b;
    public final boolean c;
    public final boolean d;
    public final androidx.compose.ui.graphics.y4_2 e;
    public final long f;
    public final Function0 g;
    public final int h;
    public final int i;

    public ClickableSurfaceLambda(androidx.compose.ui.d0_2 modifier, String str, boolean z, boolean z2, androidx.compose.ui.graphics.y4_2 color, long j, Function0 function0, int i, int i2) {
        this.a = modifier;
        this.b = str;
        this.c = z;
        this.d = z2;
        this.e = color;
        this.f = j;
        this.g = function0;
        this.h = i;
        this.i = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Captured fields pass unchanged on every call, and only the Composer and the unboxed
        // Integer come from the caller. A null second argument fails the unboxing, and a
        // non-Integer one fails the cast.
        return ThemeDialogsKt.progressDialogScope(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
