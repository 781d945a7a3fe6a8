/*
 * Casts its single argument to String and returns the result of
 * SearchBoxKt.onTextChangedNoOpAdapter; a non-String argument throws ClassCastException.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringTransformLambda implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        return SearchBoxKt.onTextChangedNoOpAdapter((String) p1);
    }
}
