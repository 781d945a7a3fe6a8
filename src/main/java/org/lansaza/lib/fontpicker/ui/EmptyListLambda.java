/*
 * Takes no arguments and holds no fields; it returns whatever FontPickerUiKt.emptyList returns.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class EmptyListLambda implements Function0 {
    @Override
    public final Object invoke() {
        return FontPickerUiKt.emptyList();
    }
}
