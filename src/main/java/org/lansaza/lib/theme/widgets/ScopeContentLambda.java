/*
 * Stateless three-argument function that casts its arguments to m7_2, Composer and int and returns
 * ButtonComposables.activeDisabledButtonEntry's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class ScopeContentLambda implements Function3 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ButtonComposables.activeDisabledButtonEntry((androidx.compose.foundation.layout.m7_2) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}
