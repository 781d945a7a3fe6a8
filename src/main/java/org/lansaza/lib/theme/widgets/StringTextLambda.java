/*
 * Keeps no state. Each call casts its argument to String and returns
 * InputTextField.annotatedValueChanged for it; a null argument passes the cast.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringTextLambda implements Function1 {
    public StringTextLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return InputTextField.annotatedValueChanged((String) value);
    }
}
