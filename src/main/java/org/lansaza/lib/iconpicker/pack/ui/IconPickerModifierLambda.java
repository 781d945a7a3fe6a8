/*
 * A two-argument function object that keeps a modifier and the ints count and index. On each
 * invoke it passes them, with the cast composer and changed value, to
 * IconPackPickerUI.recomposeEmptyList and returns whatever that returns.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconPickerModifierLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final int count;
    public final int index;

    public IconPickerModifierLambda(androidx.compose.ui.d0_2 modifier, int count, int index) {
        this.modifier = modifier;
        this.count = count;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconPackPickerUI.recomposeEmptyList(this.modifier, this.count, this.index, (Composer)composer, (Integer)changed);
    }
}
