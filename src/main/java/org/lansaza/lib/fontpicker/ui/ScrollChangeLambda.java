/*
 * Casts its single value to v_2 and returns onScrollChange of it; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class ScrollChangeLambda implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return FontPickerUiKt.onScrollChange((androidx.compose.ui.unit.v_2) value);
    }
}
