/*
 * Zero-argument callback with no state that returns DialogSingletons.noOpDismiss() every time it
 * is invoked.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultValueLambda implements Function0 {
    @Override
    public final Object invoke() {
        return DialogSingletons.noOpDismiss();
    }
}
