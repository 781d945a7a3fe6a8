/*
 * Holds a single int resId fixed at construction and, on each invoke, passes it with the composer
 * and changed arguments to FontPickerUiKt.resourceLabel.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class ResourceLabelLambda implements Function2 {
    public final int resId;

    public ResourceLabelLambda(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.resourceLabel(this.resId, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
