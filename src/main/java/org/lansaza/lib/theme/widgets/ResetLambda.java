/*
 * Zero-argument callback that returns whatever ButtonComposables.stubVEntry returns.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ResetLambda implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubVEntry();
    }
}
