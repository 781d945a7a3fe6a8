/*
 * Two-argument callback that keeps one string and passes it, with the composer and changed
 * arguments, to ThemeDialogsKt.appAlertDialogTitle, returning the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class StringTextLambda2 implements Function2 {
    public final String text;

    public StringTextLambda2(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ThemeDialogsKt.appAlertDialogTitle(text, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
