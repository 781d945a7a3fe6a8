/*
 * Stores a dismiss callback. Each no-argument call passes it to ThemeDialogsKt.dismissAction and
 * returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ProviderBlockLambda implements Function0 {
    public final Function0 onDismiss;

    public ProviderBlockLambda(Function0 onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ThemeDialogsKt.dismissAction(this.onDismiss);
    }
}
