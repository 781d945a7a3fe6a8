/*
 * Keeps no state. Each call casts its argument to String and returns
 * BoxSingletons.invokeNoopActionAlt for it; a null argument passes the cast.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringDigestLambda implements Function1 {
    public StringDigestLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return BoxSingletons.invokeNoopActionAlt((String) value);
    }
}
