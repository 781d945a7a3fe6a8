/*
 * Is bound to an l4_2 state. Each two-argument call casts the composer, unboxes the change flags,
 * passes them with the state to OptionsKt.previewWithState, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class StateContentLambda implements Function2 {
    public final l4_2 state;

    public StateContentLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return OptionsKt.previewWithState(this.state, (Composer) composer, ((Integer) changed).intValue());
    }
}
