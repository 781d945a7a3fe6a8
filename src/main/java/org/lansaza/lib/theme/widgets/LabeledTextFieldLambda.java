/*
 * Stores a label, an enabled flag, a w0_2 value and a placeholder. Each call receives the inner
 * text field as a Function2, plus a Composer and change flags. It passes everything to
 * InputTextField.decorationBoxEntry and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.input.w0_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LabeledTextFieldLambda implements Function3 {
    public final boolean enabled;
    public final String label;
    public final String placeholder;
    public final w0_2 visualTransformation;

    public LabeledTextFieldLambda(String label, boolean enabled, w0_2 visualTransformation, String placeholder) {
        this.label = label;
        this.enabled = enabled;
        this.visualTransformation = visualTransformation;
        this.placeholder = placeholder;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object innerTextField, Object composer, Object changed) {
        // The first argument must be a Function2; any other type makes the cast throw
        // ClassCastException before the call is made.
        return InputTextField.decorationBoxEntry(this.label, this.enabled, this.visualTransformation, this.placeholder, (Function2) innerTextField, (Composer) composer, ((Integer) changed).intValue());
    }
}
