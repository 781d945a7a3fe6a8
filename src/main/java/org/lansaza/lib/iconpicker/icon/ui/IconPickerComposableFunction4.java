/*
 * Stateless two-argument function that returns ComposableSingletons.renderError$lambda$4 applied
 * to its arguments, cast to androidx.compose.runtime.i0_2 and Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPickerComposableFunction4 implements Function2 {

    public IconPickerComposableFunction4() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object renderError$lambda$4;
        renderError$lambda$4 = ComposableSingletons.renderError$lambda$4((androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return renderError$lambda$4;
    }
}
