/*
 * Casts each incoming value to String and passes it, with the captured handler, to
 * FontPickerUiKt.handleString, returning that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class StringFunctionLambda implements Function1 {
    public final Function1 $handler;

    public StringFunctionLambda(Function1 handler) {
        this.$handler = handler;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return FontPickerUiKt.handleString(this.$handler, (String) value);
    }
}
