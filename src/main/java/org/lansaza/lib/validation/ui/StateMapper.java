/*
 * Stateless Function1 that casts its argument to ValidationState and passes it to
 * ComposableSingletonsKt.invokeNoopActionG.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

public final class StateMapper implements Function1 {
    public StateMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ComposableSingletonsKt.invokeNoopActionG((ValidationState) object);
    }
}
