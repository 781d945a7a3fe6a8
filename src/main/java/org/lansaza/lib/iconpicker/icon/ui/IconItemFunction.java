/*
 * Stateless one-argument function that casts its argument to IconItem and returns
 * ComposableSingletons.StateFlow$lambda$4 applied to it.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconItemFunction implements Function1 {

    public IconItemFunction() {
    }

    @Override
    public final Object invoke(Object p0) {
        Object StateFlow$lambda$4;
        StateFlow$lambda$4 = ComposableSingletons.StateFlow$lambda$4((IconItem) p0);
        return StateFlow$lambda$4;
    }
}
