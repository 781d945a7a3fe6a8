/*
 * Stores a click callback. Each no-argument call passes it to ListFilterBoxKt.runClickAction and
 * returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ProviderBlockLambdaB implements Function0 {
    public final Function0 onClick;

    public ProviderBlockLambdaB(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ListFilterBoxKt.runClickAction(this.onClick);
    }
}
