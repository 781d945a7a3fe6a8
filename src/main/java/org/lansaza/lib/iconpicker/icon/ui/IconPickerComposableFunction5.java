/*
 * Stateless two-argument function. It casts its arguments to androidx.compose.runtime.i0_2 and
 * Integer and returns ComposableSingletons.renderIconGrid$lambda$4$lambda$1$lambda$0 of them.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPickerComposableFunction5 implements Function2 {

    public IconPickerComposableFunction5() {
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object renderIconGrid$lambda$4$lambda$1$lambda$0;
        renderIconGrid$lambda$4$lambda$1$lambda$0 = ComposableSingletons.renderIconGrid$lambda$4$lambda$1$lambda$0((androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return renderIconGrid$lambda$4$lambda$1$lambda$0;
    }
}
