/*
 * Wraps a callback so invoking this Function0 passes it to FlowEditorUIKt.dispatchFlowEvent and
 * returns that result unchanged.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueProviderLambda implements Function0 {
    public final Function1 callback;

    public ValueProviderLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.dispatchFlowEvent(this.callback);
    }
}
