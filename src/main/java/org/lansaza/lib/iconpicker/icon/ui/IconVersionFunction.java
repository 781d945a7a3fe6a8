/*
 * Captures one int and forwards it, ahead of the two cast call-time arguments, to
 * IconPickerUIKt.loadingPreviewEntry$lambda$14, returning that method's result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconVersionFunction implements Function2 {

    public IconVersionFunction(int index0) {
        this.index = index0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object loadingPreviewEntry$lambda$14;
        loadingPreviewEntry$lambda$14 = IconPickerUIKt.loadingPreviewEntry$lambda$14(this.index, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return loadingPreviewEntry$lambda$14;
    }

    public final int index;
}
