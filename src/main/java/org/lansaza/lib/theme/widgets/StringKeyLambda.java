/*
 * Keeps no state. Each call casts its argument to String and returns WidgetComposables.stringEntry
 * for that key.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringKeyLambda implements Function1 {
    public StringKeyLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object key) {
        return WidgetComposables.stringEntry((String) key);
    }
}
