/*
 * A two-argument function object holding the onCancel callback. Each invoke passes it, with the
 * cast composer and changed value, to IconPackPickerUI.recomposeCancelAction and returns that
 * result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconPickerSelectLambda implements Function2 {
    public final Function1 onCancel;

    public IconPickerSelectLambda(Function1 onCancel) {
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposeCancelAction(this.onCancel, (Composer)composer, (Integer)changed);
    }
}
