/*
 * Captures one int and, when invoked as a two-argument composable lambda, passes it ahead of the
 * composer and change flags to ValidationUIKt.invokeValidationUIHighPriorityPreviewWrapper.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IndexedContent implements Function2 {
    public final int index;

    public IndexedContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUIHighPriorityPreviewWrapper(this.index, (Composer)composer, (Integer)changed);
    }
}
