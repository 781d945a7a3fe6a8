/*
 * Keeps no state. Each call casts its scope to g0_2 and its composer to Composer, unboxes the
 * change flags, and returns BoxSingletons.expandedBoxEntry's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LayoutScopeLambdaB implements Function3 {
    public LayoutScopeLambdaB() {
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxSingletons.expandedBoxEntry((g0_2) scope, (Composer) composer, ((Integer) changed).intValue());
    }
}
