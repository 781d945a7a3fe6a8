/*
 * Wraps a no-argument callback as another Function0 whose invoke returns whatever
 * DialogCallbacks.result gives for that callback.
 */
package org.lansaza.lib.dialogs;

import kotlin.jvm.functions.Function0;

public final class ResultInvoker implements Function0 {
    public final Function0 callback;

    public ResultInvoker(Function0 callback) {
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return org.lansaza.lib.dialogs.DialogCallbacks.result(this.callback);
    }
}
