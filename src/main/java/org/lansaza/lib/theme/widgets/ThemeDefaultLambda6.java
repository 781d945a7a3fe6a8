/*
 * Stateless no-argument callback; each invoke returns the result of ListItemKt.iconListItemStub().
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDefaultLambda6 implements Function0 {
    @Override
    public final Object invoke() {
        return ListItemKt.iconListItemStub();
    }
}
