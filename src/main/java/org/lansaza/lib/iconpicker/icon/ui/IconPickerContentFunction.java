/*
 * Stateless no-argument function that returns ComposableSingletons.emptyContent$lambda$4() each
 * time it is invoked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

public final class IconPickerContentFunction implements Function0 {

    public IconPickerContentFunction() {
    }

    @Override
    public final Object invoke() {
        Object emptyContent$lambda$4;
        emptyContent$lambda$4 = ComposableSingletons.emptyContent$lambda$4();
        return emptyContent$lambda$4;
    }
}
