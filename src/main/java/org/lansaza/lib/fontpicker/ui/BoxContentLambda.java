/*
 * Captures an onClick callback and, when invoked with a scope, composer and change value, passes
 * the callback and then those three arguments, in that order, to FontPickerUiKt.boxContent and
 * returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class BoxContentLambda implements Function3 {
    public final Function1 onClick;

    public BoxContentLambda(Function1 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return FontPickerUiKt.boxContent(this.onClick, (m7_2) scope, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
