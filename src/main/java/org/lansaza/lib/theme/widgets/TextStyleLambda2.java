/*
 * Holds one int and forwards it, followed by the Composer and Integer it is invoked with, to
 * ThemeDialogsKt.previewStoragePickerUiDialogScope$lambda$6.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class TextStyleLambda2 implements Function2 {
    public final int changed;

    public TextStyleLambda2(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ThemeDialogsKt.previewStoragePickerUiDialogScope$lambda$6(this.changed, (Composer) obj, (Integer) obj2);
    }
}
