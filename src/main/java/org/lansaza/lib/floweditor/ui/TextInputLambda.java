/*
 * Binds a callback and two l4_2 values into a Function1 over TextFieldValue. Each invoke passes
 * callback, primary, secondary and the cast value to
 * FlowEditorUITaskParamsKt.onFormulaValueChanged.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.l4_2;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

public final class TextInputLambda implements Function1 {
    public final Function1 callback;
    public final l4_2 secondaryState;
    public final l4_2 primaryState;

    /**
     * The constructor takes primary before secondary, opposite to the field order; assignments are
     * by name, so keep callers' argument order matching this signature.
     */
    public TextInputLambda(Function1 callback, l4_2 primaryState, l4_2 secondaryState) {
        this.callback = callback;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke(Object value) {

        return FlowEditorUITaskParamsKt.onFormulaValueChanged(this.callback, this.primaryState, this.secondaryState, (TextFieldValue) value);
    }
}
