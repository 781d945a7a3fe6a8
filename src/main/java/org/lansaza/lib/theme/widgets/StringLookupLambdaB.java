/*
 * Casts its one argument to String and returns InputTextField.previewValueChanged of it.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLookupLambdaB implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InputTextField.previewValueChanged((String) obj);
    }
}
