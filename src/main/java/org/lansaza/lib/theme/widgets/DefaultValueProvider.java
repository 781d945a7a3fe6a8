/*
 * Keeps no state; each no-argument call returns the result of ButtonComposables.stubREntry.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultValueProvider implements Function0 {
    public DefaultValueProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ButtonComposables.stubREntry();
    }
}
