/*
 * Wraps a function so that invoking it hands that function to ListItemKt.invokeClickFallback and
 * returns the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DelegateInvoker implements Function0 {
    public final Function0 delegate;

    public DelegateInvoker(Function0 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        return ListItemKt.invokeClickFallback(this.delegate);
    }
}
