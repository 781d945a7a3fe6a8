/*
 * Keeps no state; each no-argument call returns the result of DialogSingletons.noOpAction.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultSpacingProvider implements Function0 {
    public DefaultSpacingProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return DialogSingletons.noOpAction();
    }
}
