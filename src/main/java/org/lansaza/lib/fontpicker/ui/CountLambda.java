/*
 * Captures a count and, on each invoke with a Composer and a changed value, renders it through
 * FontPickerUiKt.CountLabel and returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class CountLambda implements Function2 {
    public final int $count;

    public CountLambda(int count) {
        this.$count = count;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.CountLabel(this.$count, (Composer) composer, (Integer) changed);
    }
}
