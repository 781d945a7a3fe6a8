/*
 * Captures an int and forwards it, first, with the two call arguments to
 * IconPackPickerUI.recomposeLoadingPreview each time it is invoked.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function2;

public final class IntValueComposeLambdaA implements Function2 {
    public final int value;

    public IntValueComposeLambdaA(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeLoadingPreview(this.value, (i0_2) p1, (Integer) p2);
    }
}
