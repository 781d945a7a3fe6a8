/*
 * Holds one int from its constructor and passes it, with the invoking Composer and unboxed
 * Integer, to SnackbarKt.invokePreviewSnackBar on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IntParamLambdaH implements Function2 {
    public final int a;

    public IntParamLambdaH(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SnackbarKt.invokePreviewSnackBar(this.a, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
