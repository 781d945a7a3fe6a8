/*
 * Stores one int. Each two-argument call passes that int, the Composer and the unboxed change
 * flags to InputTextField.annotatedPreviewEntry and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FlagsLambdaC implements Function2 {
    public final int flags;

    public FlagsLambdaC(int flags) {
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return InputTextField.annotatedPreviewEntry(this.flags, (Composer) composer, ((Integer) changed).intValue());
    }
}
