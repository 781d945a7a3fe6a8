/*
 * Binds a callback and forwards each String argument with it to
 * FlowEditorUITaskParamsKt.emitTextChange.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class StringArgLambda implements Function1 {
    public final Function1 callback;

    public StringArgLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUITaskParamsKt.emitTextChange(this.callback, (String) value);
    }
}
