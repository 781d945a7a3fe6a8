/*
 * Stateless two-argument function that returns ComposableSingletons.renderSettings$lambda$13
 * applied to its arguments, cast to androidx.compose.runtime.i0_2 and Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPickerComposableFunction6 implements Function2 {

    public IconPickerComposableFunction6() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object renderSettings$lambda$13;
        renderSettings$lambda$13 = ComposableSingletons.renderSettings$lambda$13((androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return renderSettings$lambda$13;
    }
}
