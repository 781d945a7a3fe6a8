/*
 * Holds a single int resId and, on each invoke, passes it with the composer and changed arguments
 * to FontPickerUiKt.resourceText, returning that result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class ResourceTextLambda implements Function2 {
    public final int resId;

    public ResourceTextLambda(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.resourceText(this.resId, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
