/*
 * Captures one int and forwards it, together with the two call-time arguments, to
 * IconPickerUIKt.loadingEntry$lambda$4, returning the result as is.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconIndexFunction implements Function2 {

    public IconIndexFunction(int index0) {
        this.index = index0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object loadingEntry$lambda$4;
        loadingEntry$lambda$4 = IconPickerUIKt.loadingEntry$lambda$4(this.index, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return loadingEntry$lambda$4;
    }

    public final int index;
}
