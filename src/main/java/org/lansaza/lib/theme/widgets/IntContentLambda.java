/*
 * Two-argument callback that passes the flags fixed at construction, then the composer and changed
 * arguments, to WidgetComposables.previewWidget and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IntContentLambda implements Function2 {
    public final int flags;

    public IntContentLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return WidgetComposables.previewWidget(this.flags, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
