/*
 * Has no fields, so every instance behaves alike. Each call forwards its two cast arguments to
 * ComposableSingletons.IconPicker$lambda$4$lambda$1$lambda$2.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPickerComposableFunction3 implements Function2 {

    public IconPickerComposableFunction3() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object IconPicker$lambda$4$lambda$1$lambda$2;
        IconPicker$lambda$4$lambda$1$lambda$2 = ComposableSingletons.IconPicker$lambda$4$lambda$1$lambda$2((androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return IconPicker$lambda$4$lambda$1$lambda$2;
    }
}
