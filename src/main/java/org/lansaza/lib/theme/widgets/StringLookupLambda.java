/*
 * Casts its one argument to String and returns InputTextField.previewPreviewValueChanged of it. A
 * non-String argument throws ClassCastException.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLookupLambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InputTextField.previewPreviewValueChanged((String) obj);
    }
}
