/*
 * Captures one row index and, on each invoke with a Composer and a changed value, delegates to
 * FontPickerUiKt.RowContent and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class RowIndexLambda implements Function2 {
    public final int $rowIndex;

    public RowIndexLambda(int rowIndex) {
        this.$rowIndex = rowIndex;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.RowContent(this.$rowIndex, (Composer) composer, (Integer) changed);
    }
}
