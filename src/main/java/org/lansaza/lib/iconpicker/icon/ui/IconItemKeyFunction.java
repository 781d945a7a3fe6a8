/*
 * Stateless one-argument function that casts its argument to IconItem and returns the result of
 * IconPickerUIKt.noOpEvent$lambda$6 on it.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconItemKeyFunction implements Function1 {

    public IconItemKeyFunction() {
    }

    @Override
    public final Object invoke(Object p0) {
        Object noOpEvent$lambda$6;
        noOpEvent$lambda$6 = IconPickerUIKt.noOpEvent$lambda$6((IconItem) p0);
        return noOpEvent$lambda$6;
    }
}
