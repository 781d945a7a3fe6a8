/*
 * Stateless two-argument callback that forwards the composer and changed arguments to
 * DialogSingletons.previewDialog and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class PreviewLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogSingletons.previewDialog((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
