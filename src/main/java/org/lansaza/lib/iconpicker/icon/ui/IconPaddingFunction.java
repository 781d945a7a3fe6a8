/*
 * Captures an int and, on each two-argument invoke, forwards it ahead of the cast arguments to
 * IconPickerUIKt.iconifyPreviewEntry$lambda$19$lambda$18. The int never changes after
 * construction.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconPaddingFunction implements Function2 {

    public IconPaddingFunction(int index0) {
        this.index = index0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object iconifyPreviewEntry$lambda$19$lambda$18;
        iconifyPreviewEntry$lambda$19$lambda$18 = IconPickerUIKt.iconifyPreviewEntry$lambda$19$lambda$18(this.index, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return iconifyPreviewEntry$lambda$19$lambda$18;
    }

    public final int index;
}
