/*
 * Unboxes its Integer argument and returns DialogSingletons.emptyIndexedAction for that value. A
 * null or non-Integer argument throws.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class IntegerSizeLambda implements Function1 {
    public IntegerSizeLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        return DialogSingletons.emptyIndexedAction(((Integer) index).intValue());
    }
}
