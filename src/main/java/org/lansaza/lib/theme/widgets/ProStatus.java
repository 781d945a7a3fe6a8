/*
 * Stateless no-argument function that returns ButtonComposables.stubQEntry's result each time.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ProStatus implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubQEntry();
    }
}
