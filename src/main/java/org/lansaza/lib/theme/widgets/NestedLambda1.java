/*
 * Keeps one onClick function and, on every invoke, passes it to ButtonKt.invokeCallback$lambda$0
 * and returns whatever that method returns.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class NestedLambda1 implements Function0 {
    public final Function0 onClick;

    public NestedLambda1(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        return ButtonKt.invokeCallback$lambda$0(this.onClick);
    }
}
