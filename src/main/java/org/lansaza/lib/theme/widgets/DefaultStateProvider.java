/*
 * Keeps no state; each no-argument call returns the result of ButtonComposables.stubSEntry.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultStateProvider implements Function0 {
    public DefaultStateProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ButtonComposables.stubSEntry();
    }
}
