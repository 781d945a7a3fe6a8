/*
 * Captures one int index and, on each invoke with a Composer and a changed value, delegates to
 * FontPickerUiKt.RenderIndex and returns that result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FontPickerIndexLambda implements Function2 {
    public final int $index;

    public FontPickerIndexLambda(int index) {
        this.$index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.RenderIndex(this.$index, (Composer) composer, (Integer) changed);
    }
}
