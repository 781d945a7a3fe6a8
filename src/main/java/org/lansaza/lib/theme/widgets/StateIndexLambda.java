/*
 * Holds an l4_2 state. Each call unboxes its Integer argument, passes the state and the value to
 * OptionsKt.setPreviewValue, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class StateIndexLambda implements Function1 {
    public final l4_2 state;

    public StateIndexLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return OptionsKt.setPreviewValue(this.state, ((Integer) value).intValue());
    }
}
