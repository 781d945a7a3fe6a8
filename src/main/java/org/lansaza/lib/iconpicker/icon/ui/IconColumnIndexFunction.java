/*
 * Stores one int fixed at construction. On each two-argument invoke it passes that int first, then
 * the cast arguments, to IconPickerUIKt.errorPreviewEntry$lambda$5 and returns the result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconColumnIndexFunction implements Function2 {

    public IconColumnIndexFunction(int index0) {
        this.index = index0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object errorPreviewEntry$lambda$5;
        errorPreviewEntry$lambda$5 = IconPickerUIKt.errorPreviewEntry$lambda$5(this.index, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return errorPreviewEntry$lambda$5;
    }

    public final int index;
}
