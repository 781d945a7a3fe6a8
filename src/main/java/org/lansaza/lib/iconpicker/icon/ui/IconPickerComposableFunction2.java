/*
 * Stateless two-argument function. Each call casts its arguments to androidx.compose.runtime.i0_2
 * and Integer and returns ComposableSingletons.IconPicker$lambda$4$lambda$1$lambda$4$lambda$3 of
 * them.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPickerComposableFunction2 implements Function2 {

    public IconPickerComposableFunction2() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object IconPicker$lambda$4$lambda$1$lambda$4$lambda$3;
        IconPicker$lambda$4$lambda$1$lambda$4$lambda$3 = ComposableSingletons.IconPicker$lambda$4$lambda$1$lambda$4$lambda$3((androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return IconPicker$lambda$4$lambda$1$lambda$4$lambda$3;
    }
}
