/*
 * Wraps a callback so invoking this Function0 passes it to FlowEditorUIKt.onAddAction and returns
 * that result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProviderLambda implements Function0 {
    public final Function1 callback;

    public ProviderLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.onAddAction(this.callback);
    }
}
