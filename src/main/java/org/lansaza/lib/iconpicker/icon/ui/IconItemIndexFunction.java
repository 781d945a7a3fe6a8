/*
 * Holds an item index fixed at construction. Each two-argument invoke passes that index, then the
 * arguments cast to androidx.compose.runtime.i0_2 and Integer, to
 * IconPickerUIKt.settingsPreviewEntry$lambda$4.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconItemIndexFunction implements Function2 {

    public IconItemIndexFunction(int itemIndex0) {
        this.itemIndex = itemIndex0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object settingsPreviewEntry$lambda$4;
        settingsPreviewEntry$lambda$4 = IconPickerUIKt.settingsPreviewEntry$lambda$4(this.itemIndex, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return settingsPreviewEntry$lambda$4;
    }

    public final int itemIndex;
}
