/*
 * Unboxes its Boolean argument and passes it to TextCheckBoxComposables.noopCheckedChange. A null
 * argument throws NullPointerException when unboxed.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeHandler implements Function1 {
    public CheckedChangeHandler() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object checked) {
        return TextCheckBoxComposables.noopCheckedChange(((Boolean) checked).booleanValue());
    }
}
