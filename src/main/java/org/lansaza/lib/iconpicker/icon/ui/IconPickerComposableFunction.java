/*
 * Stateless three-argument function that forwards to
 * ComposableSingletons.IconPicker$lambda$4$lambda$3, with the first argument cast to dk and the
 * others cast to androidx.compose.runtime.i0_2 and Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.material.dk;

import kotlin.jvm.functions.Function3;

public final class IconPickerComposableFunction implements Function3 {

    public IconPickerComposableFunction() {
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Object IconPicker$lambda$4$lambda$3;
        IconPicker$lambda$4$lambda$3 = ComposableSingletons.IconPicker$lambda$4$lambda$3((dk) p0, (androidx.compose.runtime.i0_2) p1, (Integer) p2);
        return IconPicker$lambda$4$lambda$3;
    }
}
