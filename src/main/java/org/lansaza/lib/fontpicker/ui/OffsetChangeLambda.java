/*
 * Casts its single value to v_2 and returns onOffsetChange of it; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class OffsetChangeLambda implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return FontPickerUiKt.onOffsetChange((androidx.compose.ui.unit.v_2) value);
    }
}
