/*
 * Wraps one stored action; invoke takes no arguments of its own, hands that action to
 * ListItemKt.invokeActionWrapper$lambda$0 and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class NestedSupplierLambda0 implements Function0 {
    public final Function0 action;

    public NestedSupplierLambda0(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        return ListItemKt.invokeActionWrapper$lambda$0(this.action);
    }
}
