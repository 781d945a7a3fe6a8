/*
 * Wraps a callback so invoking this Function0 passes it to FlowEditorUIKt.onBackRequest and
 * returns that result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueLambda implements Function0 {
    public final Function1 callback;

    public ValueLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.onBackRequest(this.callback);
    }
}
