/*
 * Stores a value-change callback. Each call casts its argument to String, passes the callback and
 * the text to OptionsKt.parseAndInvoke, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringValueLambda implements Function1 {
    public final Function1 onValueChange;

    public StringValueLambda(Function1 onValueChange) {
        this.onValueChange = onValueChange;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return OptionsKt.parseAndInvoke(this.onValueChange, (String) value);
    }
}
