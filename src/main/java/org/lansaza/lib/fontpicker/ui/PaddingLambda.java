/*
 * Captures a modifier, click callback, width and height, and on each invoke passes them, then the
 * composer and changed arguments, to FontPickerUiKt.padding.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PaddingLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;

    public final Function1 onClick;

    public final int width;

    public final int height;

    public PaddingLambda(androidx.compose.ui.d0_2 modifier, Function1 onClick, int width, int height) {
        this.modifier = modifier;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // width precedes height here; since both are ints, reversing them would compile without
        // error.
        return FontPickerUiKt.padding(this.modifier, this.onClick, this.width, this.height, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
