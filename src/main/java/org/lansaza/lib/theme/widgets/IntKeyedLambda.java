/*
 * Stores one int index. Each two-argument call passes it, the Composer and the unboxed change
 * flags to WidgetComposables.intContent and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntKeyedLambda implements Function2 {
    public final int index;

    public IntKeyedLambda(int index) {
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return WidgetComposables.intContent(this.index, (Composer) composer, ((Integer) changed).intValue());
    }
}
