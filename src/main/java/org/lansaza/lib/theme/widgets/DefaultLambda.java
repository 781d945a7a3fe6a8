/*
 * Stateless no-argument function that returns WidgetComposables.defaultContent's result on each
 * call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultLambda implements Function0 {
    @Override
    public final Object invoke() {
        return WidgetComposables.defaultContent();
    }
}
