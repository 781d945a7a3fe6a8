/*
 * Keeps no state; each no-argument call returns ButtonComposables.stubTEntry's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DeviceChecks implements Function0 {
    public DeviceChecks() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ButtonComposables.stubTEntry();
    }
}
