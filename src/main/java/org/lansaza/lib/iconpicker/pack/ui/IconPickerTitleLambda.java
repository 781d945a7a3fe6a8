/*
 * A two-argument function object holding one int, titleRes. Each invoke passes it, with the cast
 * composer and changed value, to IconPackPickerUI.recomposePreview.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconPickerTitleLambda implements Function2 {
    public final int titleRes;

    public IconPickerTitleLambda(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposePreview(this.titleRes, (Composer)composer, (Integer)changed);
    }
}
