/*
 * Holds one int from its constructor and passes it, with the invoking Composer and unboxed
 * Integer, to WidgetComposables.widgetIconResource on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IntParamLambdaF implements Function2 {
    public final int a;

    public IntParamLambdaF(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return WidgetComposables.widgetIconResource(this.a, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
