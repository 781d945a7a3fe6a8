/*
 * Stateless no-argument callback; each invoke returns the result of
 * ButtonComposables.stubKEntry().
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeSupplierLambda0 implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubKEntry();
    }
}
