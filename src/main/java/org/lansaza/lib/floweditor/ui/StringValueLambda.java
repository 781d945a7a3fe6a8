/*
 * Casts its single argument to String and passes it with the captured onValue to
 * FlowEditorUITaskParamsKt.emitNullableValue, returning that result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class StringValueLambda implements Function1 {
    public final Function1 onValue;

    public StringValueLambda(Function1 onValue) {
        this.onValue = onValue;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return FlowEditorUITaskParamsKt.emitNullableValue(onValue, (String) o);
    }
}
