/*
 * A two-argument function object that holds one int, resId. On each invoke it passes resId, with
 * the cast composer and changed value, to IconPackPickerUI.recomposeLoading.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconPickerResIdLambda implements Function2 {
    public final int resId;

    public IconPickerResIdLambda(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposeLoading(this.resId, (Composer)composer, (Integer)changed);
    }
}
