/*
 * Binds a one-argument click callback to IconPickerUIKt.topBarContentEntry$lambda$4. The result is
 * a two-argument function that casts its arguments to androidx.compose.runtime.i0_2 and Integer
 * and forwards them after the callback.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconClickFunction implements Function2 {

    public IconClickFunction(Function1 onClick0) {
        this.onClick = onClick0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object topBarContentEntry$lambda$4;
        topBarContentEntry$lambda$4 = IconPickerUIKt.topBarContentEntry$lambda$4(this.onClick, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return topBarContentEntry$lambda$4;
    }

    public final Function1 onClick;
}
