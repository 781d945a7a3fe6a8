/*
 * Zero-argument callback that returns ButtonComposables.noOpClick() on every call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class LayoutFactoryLambda implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.noOpClick();
    }
}
