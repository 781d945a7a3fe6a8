/*
 * Holds an l4_2 state. Each call unboxes its Boolean argument, passes the state and the value to
 * IconSwitchKt.updateCheckedFlag, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class StateBoolLambda implements Function1 {
    public final l4_2 state;

    public StateBoolLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object checked) {
        return IconSwitchKt.updateCheckedFlag(this.state, ((Boolean) checked).booleanValue());
    }
}
