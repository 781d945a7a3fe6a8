/*
 * Wraps a Function0 and, on each invoke, hands it to ListItemKt.invokeClickWrapper and returns
 * that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ValueProviderLambda implements Function0 {

    public final Function0 provider;

    public ValueProviderLambda(Function0 provider) {
        this.provider = provider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ListItemKt.invokeClickWrapper(this.provider);
    }
}
