/*
 * Stateless Function1 that casts its argument to ValidationState and passes it to
 * ComposableSingletonsKt.invokeNoopActionA.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

public final class ValueMapper implements Function1 {
    public ValueMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ComposableSingletonsKt.invokeNoopActionA((ValidationState) object);
    }
}
