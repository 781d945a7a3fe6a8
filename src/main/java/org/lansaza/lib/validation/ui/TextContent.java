/*
 * Captures a String and an int, then, when invoked as a two-argument composable lambda, passes
 * both ahead of the composer and change flags to
 * ValidationUIKt.invokeValidationUIErrorStateWrapper.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class TextContent implements Function2 {
    public final String text;
    public final int textRes;

    public TextContent(String text, int textRes) {
        this.text = text;
        this.textRes = textRes;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUIErrorStateWrapper(this.text, this.textRes, (Composer)composer, (Integer)changed);
    }
}
