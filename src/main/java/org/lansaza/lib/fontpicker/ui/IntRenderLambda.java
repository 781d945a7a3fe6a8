/*
 * Captures one int index and, on each invoke with a Composer and a changed value, delegates to
 * FontPickerUiKt.IntRender and returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntRenderLambda implements Function2 {
    public final int $index;

    public IntRenderLambda(int index) {
        this.$index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.IntRender(this.$index, (Composer) composer, (Integer) changed);
    }
}
