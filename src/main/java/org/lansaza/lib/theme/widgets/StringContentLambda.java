/*
 * Stores a message string. Each two-argument call casts the composer, unboxes the change flags,
 * passes them with the message to ThemeDialogsKt.appAlertDialogMessage, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class StringContentLambda implements Function2 {
    public final String message;

    public StringContentLambda(String message) {
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return ThemeDialogsKt.appAlertDialogMessage(this.message, (Composer) composer, ((Integer) changed).intValue());
    }
}
