/*
 * Keeps no state; each no-argument call returns the result of DialogSingletons.emptyTextAction.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultHeightProvider implements Function0 {
    public DefaultHeightProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return DialogSingletons.emptyTextAction();
    }
}
