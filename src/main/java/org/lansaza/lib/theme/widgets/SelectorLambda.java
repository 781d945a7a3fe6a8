/*
 * Captures an md.ErrorMessageSource, a yh value, a callback and an int, and forwards them with the
 * caller's Composer and unboxed Integer to ErrorSnackBarKt.invokeErrorSnackBar.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectorLambda implements Function2 {
    public final md.ErrorMessageSource a;
    public final androidx.compose.material.yh b;
    public final Function1 c;
    public final int d;

    public SelectorLambda(md.ErrorMessageSource errorMessageSource, androidx.compose.material.yh snackbarHostState, Function1 function1, int i) {
        this.a = errorMessageSource;
        this.b = snackbarHostState;
        this.c = function1;
        this.d = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Field d stays fixed for the object's life, while the Integer argument can differ on
        // every call.
        return ErrorSnackBarKt.invokeErrorSnackBar(this.a, this.b, this.c, this.d, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
