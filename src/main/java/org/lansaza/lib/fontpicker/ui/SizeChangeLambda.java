/*
 * Casts its single value to v_2 and returns onSizeChange of it; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class SizeChangeLambda implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return FontPickerUiKt.onSizeChange((androidx.compose.ui.unit.v_2) value);
    }
}
