/*
 * Zero-argument callback that returns whatever DialogSingletons.noOpConfirm() yields on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultFactoryLambda implements Function0 {
    @Override
    public final Object invoke() {
        return DialogSingletons.noOpConfirm();
    }
}
