/*
 * Stateless no-argument callback; each invoke returns the result of
 * ButtonComposables.stubNEntry().
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDefaultLambda2 implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubNEntry();
    }
}
