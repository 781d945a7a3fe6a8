/*
 * Holds a text, two callbacks and a content description, and on each invocation passes them in
 * that order to ThemeDialogsKt.appAlertDialogContent, followed by the composer and changed
 * arguments.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextLambda implements Function2 {
    public final String text;
    public final Function0 onClick;
    public final Function0 icon;
    public final String contentDescription;

    public TextLambda(String text, Function0 onClick, Function0 icon, String contentDescription) {
        this.text = text;
        this.onClick = onClick;
        this.icon = icon;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The onClick and icon callbacks are handed on as they are and are not invoked here.
        return ThemeDialogsKt.appAlertDialogContent(text, onClick, icon, contentDescription, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
