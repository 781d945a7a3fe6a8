/*
 * Keeps no state. Each call casts its scope to g0_2 and its composer to Composer, unboxes the
 * change flags, and returns BoxSingletons.expandedSomeTextBoxEntry's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LayoutScopeLambdaD implements Function3 {
    public LayoutScopeLambdaD() {
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxSingletons.expandedSomeTextBoxEntry((g0_2) scope, (Composer) composer, ((Integer) changed).intValue());
    }
}
