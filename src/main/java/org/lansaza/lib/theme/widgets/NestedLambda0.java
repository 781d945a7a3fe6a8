/*
 * No-argument callback that stores one action and, on each invoke, hands it to
 * ThemeDialogsKt.runAction$lambda$0, returning that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class NestedLambda0 implements Function0 {
    public final Function0 action;

    public NestedLambda0(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        return ThemeDialogsKt.runAction$lambda$0(this.action);
    }
}
