/*
 * Stores a checked-change callback. Each call unboxes its Boolean argument, passes the callback
 * and the value to TextCheckBoxKt.invokeOnCheckedChange, and returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class CheckedForwardLambda implements Function1 {
    public final Function1 onCheckedChange;

    public CheckedForwardLambda(Function1 onCheckedChange) {
        this.onCheckedChange = onCheckedChange;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object checked) {
        return TextCheckBoxKt.invokeOnCheckedChange(this.onCheckedChange, ((Boolean) checked).booleanValue());
    }
}
