/*
 * Stateless no-argument callback; each invoke returns the result of
 * ComposableSingletonsListItemKt.noOp().
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDefaultLambda0 implements Function0 {
    @Override
    public final Object invoke() {
        return ComposableSingletonsListItemKt.noOp();
    }
}
