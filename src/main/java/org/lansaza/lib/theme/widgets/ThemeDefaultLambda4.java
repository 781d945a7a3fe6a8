/*
 * Stateless no-argument callback; each invoke returns the result of
 * ButtonComposables.stubOEntry().
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDefaultLambda4 implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubOEntry();
    }
}
