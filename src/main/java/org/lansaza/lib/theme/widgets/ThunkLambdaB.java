/*
 * No-argument function that hands its captured Function0 to ButtonKt.invokeOnClickEntry and
 * returns that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThunkLambdaB implements Function0 {
    public final Function0 a;

    public ThunkLambdaB(Function0 function0) {
        this.a = function0;
    }

    @Override
    public final Object invoke() {
        return ButtonKt.invokeOnClickEntry(this.a);
    }
}
