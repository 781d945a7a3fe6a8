/*
 * Zero-argument callback that holds one state object and passes that same object to
 * WidgetComposables.readChecked on every invocation, returning the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class StateLambda implements Function0 {
    public final androidx.compose.runtime.l4_2 state;

    public StateLambda(androidx.compose.runtime.l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return WidgetComposables.readChecked(this.state);
    }
}
