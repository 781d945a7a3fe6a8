/*
 * Captures one int and works as a two-argument function. It passes the int, then the arguments
 * cast to androidx.compose.runtime.i0_2 and Integer, to
 * IconPickerUIKt.iconGridItemPreviewEntry$lambda$8$lambda$7$lambda$6$lambda$5 and returns that
 * result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconRowIndexFunction implements Function2 {

    public IconRowIndexFunction(int index0) {
        this.index = index0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object iconGridItemPreviewEntry$lambda$8$lambda$7$lambda$6$lambda$5;
        iconGridItemPreviewEntry$lambda$8$lambda$7$lambda$6$lambda$5 = IconPickerUIKt.iconGridItemPreviewEntry$lambda$8$lambda$7$lambda$6$lambda$5(this.index, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return iconGridItemPreviewEntry$lambda$8$lambda$7$lambda$6$lambda$5;
    }

    public final int index;
}
