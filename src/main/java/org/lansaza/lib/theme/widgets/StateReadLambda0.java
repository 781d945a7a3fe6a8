/*
 * No-argument callback that keeps one l4_2 value and, on each invoke, returns the result of
 * WidgetComposables.readState$lambda$0$0 for it.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function0;

public final class StateReadLambda0 implements Function0 {
    public final l4_2 state;

    public StateReadLambda0(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return WidgetComposables.readState$lambda$0$0(this.state);
    }
}
