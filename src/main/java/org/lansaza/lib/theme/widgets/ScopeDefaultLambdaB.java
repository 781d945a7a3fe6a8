/*
 * Stateless no-argument function that returns ListItemKt.listDividerStub's result on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ScopeDefaultLambdaB implements Function0 {
    @Override
    public final Object invoke() {
        return ListItemKt.listDividerStub();
    }
}
