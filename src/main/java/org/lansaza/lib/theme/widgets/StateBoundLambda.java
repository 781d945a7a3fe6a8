/*
 * Is bound to an l4_2 state. Each two-argument call casts the composer, unboxes the change flags,
 * passes them with the state to IconSwitchKt.previewOnContent, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class StateBoundLambda implements Function2 {
    public final l4_2 state;

    public StateBoundLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return IconSwitchKt.previewOnContent(this.state, (Composer) composer, ((Integer) changed).intValue());
    }
}
